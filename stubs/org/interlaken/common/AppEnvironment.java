// Stand-in for the interlaken common library: facts about the app and device, from PackageInfo and Build.
package org.interlaken.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class AppEnvironment {

    public static Context getContext() {
        return AndroidUtil.getContext();
    }

    /** The device's ANDROID_ID. */
    public static String getClientId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The package that installed the app, or null. */
    public static String getChannel() {
        Context context = getContext();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName());
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getVersionCode() {
        return String.valueOf(packageInfo().getLongVersionCode());
    }

    /** The build tags, split at commas. */
    public static String[] getTags() {
        return Build.TAGS == null ? null : Build.TAGS.split(",");
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static PackageInfo packageInfo() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
