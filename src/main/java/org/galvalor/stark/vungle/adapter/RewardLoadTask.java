package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

/**
 * Makes sure Vungle is started with the ad's key, then applies consent and requests the ad. On
 * init error no load is made and the error reaches the listener through the ad's load callback,
 * as on the interstitial path.
 */
class RewardLoadTask implements Runnable, InitCallback {
    final RewardedAd ad;

    RewardLoadTask(RewardedAd ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        Vungle.init(ad.appKey, ad.context, this);
    }

    @Override
    public void onSuccess() {
        RewardInitTask.applyConsent();
        // The result arrives through the ad's RewardLoadCallback.
        Vungle.loadAd(ad.placementId, ad.loadCallback);
    }

    @Override
    public void onError(final Throwable exception) {
        ad.loadCallback.onError(ad.placementId, exception);
    }

    @Override
    public void onAutoCacheAdAvailable(final String placementId) {
    }
}
