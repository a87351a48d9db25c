// Stand-in for the zeus network library: flat-buffer helpers.
package org.zeus.utils;

import com.google.flatbuffers.FlatBufferBuilder;

public class BuilderUtils {

    /** The string offset of every entry, in order. */
    public static int[] createStrings(FlatBufferBuilder builder, String[] values) {
        int[] offsets = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            offsets[i] = builder.createString(values[i]);
        }
        return offsets;
    }
}
