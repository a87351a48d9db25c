package org.galvalor.stark.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Knows the application's activity in the foreground, for networks that start with an activity.
 * One tracker per application; it follows the activity lifecycle from its first use on.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker sInstance;

    private final Context appContext;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private ActivityTracker(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * An Activity passed here becomes the current one.
     */
    public static synchronized ActivityTracker getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.appContext != app) {
            sInstance = new ActivityTracker(app);
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(sInstance);
            }
        }
        if (context instanceof Activity) {
            sInstance.setCurrent((Activity) context);
        }
        return sInstance;
    }

    /**
     * The started activity, or null when none is in the foreground.
     */
    public synchronized Activity getCurrentActivity() {
        return currentActivity.get();
    }

    private synchronized void setCurrent(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    private synchronized void clear(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        clear(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        clear(activity);
    }
}
