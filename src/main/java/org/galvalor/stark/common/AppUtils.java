package org.galvalor.stark.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The application's manifest meta-data value under key, as text. Throws when the application
     * has no meta-data or not this key.
     */
    public static String getMetaDataString(Context context, String key)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        if (metaData == null || !metaData.containsKey(key)) {
            throw new PackageManager.NameNotFoundException(key);
        }
        // A numeric value in the manifest is stored as a number, not a string.
        return String.valueOf(metaData.get(key));
    }
}
