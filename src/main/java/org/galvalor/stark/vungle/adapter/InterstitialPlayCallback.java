/*
 * Turns Vungle playback events for an interstitial into the owner's notifications; a click is
 * reported before dismissal, and any play error becomes an UNSPECIFIED failure.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.PlayAdCallback;

import org.galvalor.stark.core.AdErrorCode;

class InterstitialPlayCallback implements PlayAdCallback {
    final InterstitialAd owner;

    InterstitialPlayCallback(InterstitialAd intAd) {
        owner = intAd;
    }

    @Override
    public void onAdStart(final String placementId) {
        owner.notifyAdDisplayed();
    }

    @Override
    public void onAdEnd(final String placementId, final boolean completed, final boolean isCTAClicked) {
        if (isCTAClicked) {
            owner.notifyAdClicked();
        }
        // Dismissal is reported whether or not the ad completed.
        owner.notifyAdDismissed();
    }

    @Override
    public void onError(final String placementId, final Throwable throwable) {
        owner.onFailure(AdErrorCode.UNSPECIFIED);
    }
}
