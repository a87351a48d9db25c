// Stand-in for the AdColony SDK: fills interstitial requests for the zones it was configured with.
package com.adcolony.sdk;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdColony {
    private static volatile String appId;
    private static volatile AdColonyAppOptions appOptions;
    private static final Set<String> zones = ConcurrentHashMap.newKeySet();
    private static volatile AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    // A configuration needs an activity and an app id; a new app id replaces the zones of the old one.
    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        if (activity == null || TextUtils.isEmpty(appId)) {
            return;
        }
        if (!appId.equals(AdColony.appId)) {
            zones.clear();
        }
        AdColony.appId = appId;
        appOptions = options;
        Collections.addAll(zones, zoneIds);
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (zoneId != null && zones.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial(listener));
        } else {
            listener.onRequestNotFilled(new AdColonyZone());
        }
    }
}
