/*
 * Routes IronSource demand-only rewarded-video callbacks to the IronSourceRewardedAd of the
 * RewardLoadTask that created this listener. Availability becomes load success and show failures
 * become onFailure with a mapped code. Open, close, reward and click become the ad's notify calls.
 */
package org.galvalor.stark.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardTerm;

class RewardListener implements ISDemandOnlyRewardedVideoListener {
    final RewardLoadTask loadTask;

    RewardListener(RewardLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        loadTask.rewardAd.notifyAdDisplayed();
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        loadTask.rewardAd.notifyAdDismissed();
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(String instanceId, boolean available) {
        Log.i("Stark.IronSource", "onRewardedVideoAvailabilityChanged  ===  InstanceId" + instanceId);
        // Success needs three things: the video is available, the ad has not been shown since the
        // last load, and the event is for this ad's instance id. An available event for another
        // instance, or one after show, is ignored.
        if (available && !loadTask.rewardAd.shown && loadTask.rewardAd.instanceId.equals(instanceId)) {
            loadTask.rewardAd.onSuccess(loadTask.rewardAd);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
        // Each reward event creates a new RewardTerm; the placement argument is not read.
        loadTask.rewardAd.notifyRewarded(new RewardTerm());
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        AdErrorCode errorCode;
        // Maps IronSource error codes to AdErrorCode, and any code not listed becomes UNSPECIFIED.
        // The interstitial mapping handles generic errors separately; here they also end as
        // UNSPECIFIED.
        switch (ironSourceError.getErrorCode()) {
            case IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW:
                errorCode = AdErrorCode.NETWORK_NO_FILL;
                break;
            case IronSourceError.ERROR_NO_INTERNET_CONNECTION:
                errorCode = AdErrorCode.CONNECTION_ERROR;
                break;
            case 526:
                errorCode = AdErrorCode.ERROR_CAPPED_PER_SESSION;
                break;
            case 524:
                errorCode = AdErrorCode.ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT;
                break;
            default:
                errorCode = AdErrorCode.UNSPECIFIED;
                break;
        }
        loadTask.rewardAd.onFailure(errorCode);
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
        loadTask.rewardAd.notifyAdClicked();
    }

}
