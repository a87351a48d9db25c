// Stand-in for the homeplanet library: keeps the locator that maps relative paths to files.
package org.homeplanet.file;

import android.content.Context;

import java.io.File;

public class FileBridge {
    private static FileLocator fileLocator;

    public interface FileLocator {
        File locateFile(Context context, String relativePath);
    }

    public static void setFileLocator(FileLocator locator) {
        fileLocator = locator;
    }
}
