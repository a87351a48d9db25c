// Stand-in for the shortened flat-buffer builder: FlatBufferBuilder with a null-safe string method.
package com.google.a;

import com.google.flatbuffers.FlatBufferBuilder;

public class a_2 extends FlatBufferBuilder {

    /** createString; null gives offset 0. */
    public int a(CharSequence s) {
        return s == null ? 0 : createString(s);
    }
}
