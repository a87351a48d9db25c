package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.openapi.RewardTerm;

class RewardPlayCallback implements PlayAdCallback {
    final RewardedAd owner;

    RewardPlayCallback(RewardedAd rewardedAd) {
        owner = rewardedAd;
    }

    @Override
    public void onAdStart(final String placementId) {
        owner.notifyAdDisplayed();
    }

    // The reward is only granted when the video was watched to the end.
    @Override
    public void onAdEnd(final String placementId, final boolean completed, final boolean isCTAClicked) {
        // Events go in the order click, reward if completed, then close. The reward therefore
        // reaches the listener before the closed event.
        if (isCTAClicked) {
            owner.notifyAdClicked();
        }
        // A new RewardTerm is sent for each completed view.
        if (completed) {
            owner.notifyRewarded(new RewardTerm());
        }
        owner.notifyAdDismissed();
    }

    @Override
    public void onError(final String placementId, final Throwable throwable) {
        owner.onFailure(AdErrorCode.UNSPECIFIED);
    }
}
