package org.galvalor.stark.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

import java.util.concurrent.Callable;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.ConsentManager;

class RewardLoadTask implements Callable<Void> {

    final IronSourceRewardedAd rewardAd;

    RewardLoadTask(IronSourceRewardedAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public Void call() throws Exception {
        return loadRewardInternal();
    }

    public Void loadRewardInternal() {
        // Reset first so availability callbacks for this load are not suppressed by an earlier
        // show.
        rewardAd.shown = false;
        Log.d("Thread", "is Reward onLoad == " + Thread.currentThread().getName());
        rewardAd.instanceId = rewardAd.placementId;
        IronSource.setConsent(ConsentManager.hasUserConsent());
        IronSource.setISDemandOnlyRewardedVideoListener(new RewardListener(this));
        // No load request is made here. If the video is not already available this fails with
        // no-fill, although a later availability event can still call onSuccess.
        if (IronSource.isISDemandOnlyRewardedVideoAvailable(rewardAd.instanceId)) {
            rewardAd.onSuccess(rewardAd);
        } else {
            rewardAd.onFailure(AdErrorCode.NETWORK_NO_FILL);
        }
        return null;
    }
}
