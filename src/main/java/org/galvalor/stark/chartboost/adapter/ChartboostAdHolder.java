package org.galvalor.stark.chartboost.adapter;

/**
 * The ads being shown. Chartboost has one delegate for all placements, so show events are routed
 * to the ad that was shown last.
 */
class ChartboostAdHolder {
    static volatile ChartBoostInterstitial.ChartboostInterstitialAd interstitialAd;
    static volatile ChartBoostRewardAd.ChartboostRewardedVideo rewardAd;
}
