package org.galvalor.stark.core;

import android.content.Context;

/**
 * The context of the SDK, set when an adapter is initialised (BaseCustomNetWork.init).
 */
public class SdkContextHolder {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SdkContextHolder.context = context;
    }
}
