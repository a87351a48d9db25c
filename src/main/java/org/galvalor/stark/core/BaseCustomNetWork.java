package org.galvalor.stark.core;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;

/**
 * One ad network adapter. The host calls init once, then loadAd for each request.
 */
public abstract class BaseCustomNetWork {

    /**
     * Keeps the application context in SdkContextHolder, the one place the SDK reads it from.
     */
    public void init(Context context) {
        SdkContextHolder.setContext(context.getApplicationContext());
    }

    /**
     * For networks that must be started with an activity.
     */
    public void initActivity(Activity activity) {
    }

    public abstract void loadAd(Context context, BaseAdParameter adParameter,
                                CustomNetworkLoadListener listener) throws JSONException;

    public abstract String getSourceTag();

    public abstract String getSourceParseTag();

    public abstract void destroy();

    public abstract boolean isSupport();
}
