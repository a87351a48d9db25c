// Stand-in for the zeus network library: base of the binary (flat-buffer) requests.
package org.zeus.request;

import android.content.Context;

import java.io.IOException;

import okio.BufferedSink;

public abstract class BaseRequest {
    protected final Context context;

    public BaseRequest(Context context, String name) {
        this.context = context;
    }

    public abstract byte getTypeCode();

    public abstract byte getFormatVersion();

    public abstract boolean isAvailable();

    public abstract boolean isReady();

    public abstract String getCachePath();

    /** Writes the magic number that opens a request. */
    public abstract void writeMagic(BufferedSink sink) throws IOException;
}
