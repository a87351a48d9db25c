/*
 * Represents one IronSource demand-only rewarded video for the BaseRewardAd lifecycle. Loading
 * runs RewardLoadTask on a background executor. That task resets shown, sets instanceId from the
 * placement id and registers a RewardListener. Availability checks and show then use that id.
 */
package org.galvalor.stark.ironsource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.ironsource.mediationsdk.IronSource;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.reward.BaseRewardAd;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.core.reward.RewardParameter;

class IronSourceRewardedAd extends BaseRewardAd<IronSourceRewardedAd> {

    String instanceId = "0";
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by show after the SDK show call returns and cleared by RewardLoadTask. While it is true,
     * RewardListener ignores availability events, so a shown ad does not report load success
     * again.
     */
    boolean shown;

    public IronSourceRewardedAd(Context context, RewardParameter adParameter,
                                RewardLoadListener listener) {
        super(context, adParameter, listener);
    }

    @Override
    public boolean isAdLoaded() {
        return IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
    }

    /**
     * Exceptions from the SDK are swallowed. If show throws, shown stays false.
     */
    @Override
    public void show() {
        try {
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
                shown = true;
            }
        } catch (Exception e) {}
    }

    @Override
    public void onLoad() {
        Task.call(new RewardLoadTask(this), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public BaseRewardAd<IronSourceRewardedAd> wrapAd(IronSourceRewardedAd ad) {
        return this;
    }

    @Override
    public Boolean canRetry(AdErrorCode adErrorCode) {
        return false;
    }

    @Override
    public void onDestroy() {

    }
}
