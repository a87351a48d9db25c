// Stand-in for the zeus network library: where request caches live.
package org.zeus.utils;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /** The path of the named cache file under the app's files dir. */
    public static String getPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
