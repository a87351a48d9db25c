// Stand-in for the zeus network library: base of the binary response parsers.
package org.zeus.parser;

import android.content.Context;

import java.io.IOException;

import okio.BufferedSource;

public abstract class BaseParser<T> {

    public BaseParser(Context context) {
    }

    /** Reads the magic number that opens a response. */
    public abstract void readMagic(BufferedSource source) throws IOException;
}
