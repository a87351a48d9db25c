// Stand-in for the Chartboost SDK: a started session caches interstitials and rewarded videos per location and plays them back through the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Chartboost {
    private static final String TAG = "Chartboost";

    private static volatile String appId;
    private static volatile String appSignature;
    private static volatile boolean activityCallbacks = true;
    private static volatile Activity hostActivity;
    private static volatile ChartboostDelegate delegate;
    private static volatile CBLogging.Level loggingLevel;
    private static final Set<String> interstitials = ConcurrentHashMap.newKeySet();
    private static final Set<String> rewardedVideos = ConcurrentHashMap.newKeySet();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        if (activity == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSignature)) {
            return;
        }
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
        hostActivity = activity;
    }

    public static void setActivityCallbacks(boolean enabled) {
        activityCallbacks = enabled;
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void onCreate(Activity activity) {
        hostActivity = activity;
    }

    public static void onStart(Activity activity) {
        hostActivity = activity;
    }

    public static void onDestroy(Activity activity) {
        if (hostActivity == activity) {
            hostActivity = null;
        }
    }

    /**
     * Unlike the real SDK, which fetches the ad over the network and calls the delegate later,
     * this stub decides at once from session state and calls it before returning;
     * cacheRewardedVideo below does the same.
     */
    public static void cacheInterstitial(String location) {
        ChartboostDelegate d = delegate;
        CBImpressionError error = cacheError(location);
        if (error == null) {
            interstitials.add(location);
        }
        log("cacheInterstitial " + location + ": " + (error == null ? "cached" : error));
        if (d == null) {
            return;
        }
        if (error == null) {
            d.didCacheInterstitial(location);
        } else {
            d.didFailToLoadInterstitial(location, error);
        }
    }

    public static void cacheRewardedVideo(String location) {
        ChartboostDelegate d = delegate;
        CBImpressionError error = cacheError(location);
        if (error == null) {
            rewardedVideos.add(location);
        }
        log("cacheRewardedVideo " + location + ": " + (error == null ? "cached" : error));
        if (d == null) {
            return;
        }
        if (error == null) {
            d.didCacheRewardedVideo(location);
        } else {
            d.didFailToLoadRewardedVideo(location, error);
        }
    }

    public static boolean hasInterstitial(String location) {
        return location != null && interstitials.contains(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return location != null && rewardedVideos.contains(location);
    }

    // Shows a cached interstitial once: display, close, dismiss.
    public static void showInterstitial(String location) {
        // No ad screen is shown and no user action is awaited: every event fires before this
        // returns. The real SDK reports close and dismiss when the user leaves the ad;
        // showRewardedVideo does the same here.
        ChartboostDelegate d = delegate;
        boolean cached = location != null && interstitials.remove(location);
        if (d == null) {
            return;
        }
        if (!cached) {
            d.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND);
            return;
        }
        d.didDisplayInterstitial(location);
        d.didCloseInterstitial(location);
        d.didDismissInterstitial(location);
    }

    // Plays a cached rewarded video once to the end: display, complete (one reward), close, dismiss.
    public static void showRewardedVideo(String location) {
        ChartboostDelegate d = delegate;
        boolean cached = location != null && rewardedVideos.remove(location);
        if (d == null) {
            return;
        }
        if (!cached) {
            d.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND);
            return;
        }
        d.didDisplayRewardedVideo(location);
        d.didCompleteRewardedVideo(location, 1);
        d.didCloseRewardedVideo(location);
        d.didDismissRewardedVideo(location);
    }

    private static CBImpressionError cacheError(String location) {
        if (appId == null || hostActivity == null) {
            return CBImpressionError.SESSION_NOT_STARTED;
        }
        if (TextUtils.isEmpty(location)) {
            return CBImpressionError.INVALID_LOCATION;
        }
        return null;
    }

    private static void log(String message) {
        if (loggingLevel == CBLogging.Level.ALL) {
            Log.d(TAG, message);
        }
    }
}
