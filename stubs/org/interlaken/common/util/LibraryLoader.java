// Stand-in for the interlaken common library: loads a native library.
package org.interlaken.common.util;

import android.content.Context;

public class LibraryLoader {

    /** System.loadLibrary; false when it fails. */
    public static boolean load(Context context, String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
