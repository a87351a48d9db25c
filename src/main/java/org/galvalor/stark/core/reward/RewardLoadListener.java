/*
 * Takes a rewarded ad's load result, then its show events and its reward; failures the network
 * retries itself never reach onAdLoadFailed.
 */
package org.galvalor.stark.core.reward;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.openapi.RewardTerm;

public interface RewardLoadListener extends CustomNetworkLoadListener {
    void onAdLoaded(BaseRewardAd<?> ad);

    void onAdLoadFailed(AdErrorCode errorCode);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();

    void onRewarded(RewardTerm rewardTerm);
}
