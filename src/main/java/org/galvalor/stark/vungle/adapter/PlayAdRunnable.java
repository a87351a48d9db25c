package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

class PlayAdRunnable implements Runnable {
    final InterstitialAd owner;

    PlayAdRunnable(InterstitialAd interstitialAd) {
        owner = interstitialAd;
    }

    @Override
    public void run() {
        // Checked again on the main thread, because readiness can change between posting and
        // running. With no ad ready, the play callback reports the error.
        if (Vungle.canPlayAd(owner.placementId)) {
            Vungle.playAd(owner.placementId, owner.adConfig, owner.playCallback);
        } else {
            owner.playCallback.onError(owner.placementId, null);
        }
    }
}
