// Stand-in for the interlaken common library: keeps the stream opener for encrypted assets; decrypts nothing.
package org.interlaken.common.util;

import android.content.Context;

import java.io.InputStream;

public class StringEncryptor {
    private static StreamOpener streamOpener;

    public interface StreamOpener {
        InputStream openStream(Context context, String absoluteAssetPath);
    }

    public static void setStreamOpener(StreamOpener opener) {
        streamOpener = opener;
    }
}
