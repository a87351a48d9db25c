// Stand-in for the homeplanet library: keeps the application context its trigger URIs are built on.
package org.homeplanet.util;

import android.content.Context;

public class TriggerUriHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
