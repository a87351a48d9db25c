// Stand-in for the IronSource SDK: demand-only units that fill once initialised and play back through the listeners.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class IronSource {
    public enum AD_UNIT {INTERSTITIAL, REWARDED_VIDEO}

    private static volatile String appKey;
    private static volatile boolean consent;
    private static final Set<AD_UNIT> units = ConcurrentHashMap.newKeySet();
    private static final Set<String> readyInterstitials = ConcurrentHashMap.newKeySet();
    private static volatile ISDemandOnlyInterstitialListener interstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener rewardedVideoListener;

    private IronSource() {
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        if (activity == null || TextUtils.isEmpty(appKey)) {
            return;
        }
        IronSource.appKey = appKey;
        Collections.addAll(units, adUnits);
    }

    public static void setConsent(boolean consent) {
        IronSource.consent = consent;
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return instanceId != null && readyInterstitials.contains(instanceId);
    }

    /**
     * Readiness is set at once and the listener is called before returning, whereas the real SDK
     * loads the ad over the network and reports later.
     */
    public static void loadISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener listener = interstitialListener;
        if (!units.contains(AD_UNIT.INTERSTITIAL)) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_CODE_GENERIC, "interstitial unit not initialised"));
            }
        } else if (TextUtils.isEmpty(instanceId)) {
            if (listener != null) {
                listener.onInterstitialAdLoadFailed(instanceId,
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "empty instance id"));
            }
        } else {
            readyInterstitials.add(instanceId);
            if (listener != null) {
                listener.onInterstitialAdReady(instanceId);
            }
        }
    }

    // Shows a ready interstitial once: opened, show succeeded, closed.
    public static void showISDemandOnlyInterstitial(String instanceId) {
        ISDemandOnlyInterstitialListener listener = interstitialListener;
        boolean ready = instanceId != null && readyInterstitials.remove(instanceId);
        if (listener == null) {
            return;
        }
        if (!ready) {
            listener.onInterstitialAdShowFailed(instanceId,
                    new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no interstitial ready"));
            return;
        }
        // All show events fire in one synchronous run with no ad displayed; the real SDK reports
        // the close only when the user leaves the ad.
        listener.onInterstitialAdOpened(instanceId);
        listener.onInterstitialAdShowSucceeded(instanceId);
        listener.onInterstitialAdClosed(instanceId);
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    // The rewarded unit fetches its videos itself: one is at hand for any instance once the unit is initialised.
    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        // Availability here never changes after init, and onRewardedVideoAvailabilityChanged is
        // never called, unlike the real SDK, which reports availability through it.
        return units.contains(AD_UNIT.REWARDED_VIDEO) && !TextUtils.isEmpty(instanceId);
    }

    // Plays the video to the end: opened, rewarded, closed (the unit has the next one at hand).
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (!isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            listener.onRewardedVideoAdShowFailed(instanceId,
                    new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "no rewarded video available"));
            return;
        }
        listener.onRewardedVideoAdOpened(instanceId);
        listener.onRewardedVideoAdRewarded(instanceId, new Placement());
        listener.onRewardedVideoAdClosed(instanceId);
    }
}
