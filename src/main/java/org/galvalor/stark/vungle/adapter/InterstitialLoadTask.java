package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.Vungle;

import java.util.concurrent.Callable;

/**
 * Makes sure Vungle is started with the ad's key; LoadAfterInitCallback then requests the ad.
 */
class InterstitialLoadTask implements Callable<Void> {
    final InterstitialAd ad;

    InterstitialLoadTask(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public Void call() {
        Vungle.init(ad.appKey, ad.context, new LoadAfterInitCallback(this));
        return null;
    }
}
