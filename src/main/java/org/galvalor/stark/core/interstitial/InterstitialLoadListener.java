/*
 * Takes an interstitial's load result, then its show events; failures the network retries itself
 * never reach onAdLoadFailed.
 */
package org.galvalor.stark.core.interstitial;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.CustomNetworkLoadListener;

public interface InterstitialLoadListener extends CustomNetworkLoadListener {
    void onAdLoaded(BaseInterstitialAd<?> ad);

    void onAdLoadFailed(AdErrorCode errorCode);

    void onAdDisplayed();

    void onAdClicked();

    void onAdDismissed();
}
