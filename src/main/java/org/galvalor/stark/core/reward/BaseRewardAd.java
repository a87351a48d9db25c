package org.galvalor.stark.core.reward;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardTerm;

/**
 * One rewarded ad of a network. load() finds the placement id and calls onLoad; the network
 * reports back through onSuccess or onFailure, and its show events through the notify methods.
 * The listener stays set after the load, since show events follow it.
 */
public abstract class BaseRewardAd<T> implements RewardCallback {
    public Context context;
    public String placementId;
    private final RewardParameter adParameter;
    private final RewardLoadListener listener;
    private volatile long loadTime;

    public BaseRewardAd(Context context, RewardParameter adParameter,
                        RewardLoadListener listener) {
        this.context = context;
        this.adParameter = adParameter;
        this.listener = listener;
    }

    public abstract void onLoad();

    public abstract BaseRewardAd<T> wrapAd(T t);

    /**
     * True when the network retries by itself, so the listener is not told of the failure.
     */
    public abstract Boolean canRetry(AdErrorCode errorCode);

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
        if (Boolean.TRUE.equals(canRetry(errorCode))) {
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

    @Override
    public void notifyRewarded(RewardTerm rewardTerm) {
        listener.onRewarded(rewardTerm);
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
