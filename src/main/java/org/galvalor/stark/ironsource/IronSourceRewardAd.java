/*
 * Adapts IronSource rewarded video to the BaseCustomNetWork plug-in shape, following the same
 * pattern as IronSourceInterstitial. initActivity starts rewarded-video SDK initialisation through
 * RewardInitTask. Each loadAd creates a new IronSourceRewardedAd, stores it in rewardedAd and
 * loads it.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.content.Context;

import bolts.Task;

import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.core.reward.RewardParameter;

public class IronSourceRewardAd extends BaseCustomNetWork {

    private IronSourceRewardedAd rewardedAd;

    @Override
    public void loadAd(Context context, BaseAdParameter parameter, CustomNetworkLoadListener listener) {
        // Casts to the reward parameter and listener types; a caller passing other types gets a
        // ClassCastException.
        loadRewardAd(context, (RewardParameter) parameter, (RewardLoadListener) listener);
    }

    @Override
    public void initActivity(Activity activity) {
        if (activity != null) {
            Task.call(new RewardInitTask(this, activity), Task.BACKGROUND_EXECUTOR);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "is";
    }

    @Override
    public String getSourceParseTag() {
        // Shares the source tag "is" with the interstitial adapter but returns its own parse tag.
        return "isr";
    }

    @Override
    public void destroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            Class<?> aClass = Class.forName("com.ironsource.mediationsdk.IronSource");
            if (aClass != null) return true;
        } catch (Throwable e) {}
        return false;
    }

    public void loadRewardAd(Context context, RewardParameter adParameter, RewardLoadListener listener) {
        rewardedAd = new IronSourceRewardedAd(context, adParameter, listener);
        rewardedAd.load();
    }
}
