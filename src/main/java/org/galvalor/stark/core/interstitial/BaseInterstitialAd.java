package org.galvalor.stark.core.interstitial;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.core.AdErrorCode;

/**
 * One interstitial of a network. load() finds the placement id and calls onLoad; the network
 * reports back through onSuccess or onFailure, and its show events through the notify methods.
 * The listener stays set after the load, since show events follow it.
 */
public abstract class BaseInterstitialAd<T> {
    public Context context;
    public String placementId;
    private final InterstitialParameter adParameter;
    private final InterstitialLoadListener listener;
    private volatile long loadTime;

    public BaseInterstitialAd(Context context, InterstitialParameter adParameter,
                              InterstitialLoadListener listener) {
        this.context = context;
        this.adParameter = adParameter;
        this.listener = listener;
    }

    public abstract void onLoad();

    public abstract BaseInterstitialAd<T> wrapAd(T t);

    /**
     * True when the network retries by itself, so the listener is not told of the failure.
     */
    public abstract boolean canRetry(AdErrorCode errorCode);

    public abstract void onDestroy();

    public abstract boolean isAdLoaded();

    public abstract void show();

    /**
     * Reads "ad_pid" from the parameter's class data, as the native loader does. No timeout is
     * armed: a network reports its own failures.
     */
    public void load() {
        String classData = adParameter.mClassData;
        String id = null;
        try {
            if (!TextUtils.isEmpty(classData) && !"null".equals(classData)) {
                id = new JSONObject(classData).optString("ad_pid");
            }
        } catch (JSONException e) {
            // Malformed class data counts as a missing id.
        }
        placementId = id;
        if (TextUtils.isEmpty(id)) {
            onFailure(AdErrorCode.NETWORK_INVALID_PARAMETER);
            return;
        }
        onLoad();
    }

    public void onSuccess(T t) {
        loadTime = System.currentTimeMillis();
        listener.onAdLoaded(wrapAd(t));
    }

    public void onFailure(AdErrorCode errorCode) {
        if (canRetry(errorCode)) {
            return;
        }
        listener.onAdLoadFailed(errorCode);
    }

    public void notifyAdDisplayed() {
        listener.onAdDisplayed();
    }

    public void notifyAdClicked() {
        listener.onAdClicked();
    }

    public void notifyAdDismissed() {
        listener.onAdDismissed();
    }

    /**
     * True once expireTime ms have passed since the last success. Never before a success, nor
     * when expireTime is not positive.
     */
    public boolean isExpired() {
        long expireTime = adParameter.expireTime;
        return loadTime > 0 && expireTime > 0
                && System.currentTimeMillis() - loadTime > expireTime;
    }

    public void destroy() {
        onDestroy();
    }

    public String getPlacementId() {
        return placementId;
    }
}
