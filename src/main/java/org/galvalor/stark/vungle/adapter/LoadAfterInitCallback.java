package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentManager;

/**
 * Load-path init callback. The ad is requested only after init succeeds. On init error no load is
 * made and the error reaches the listener through the ad's load callback.
 */
class LoadAfterInitCallback implements InitCallback {
    final InterstitialLoadTask owner;

    LoadAfterInitCallback(InterstitialLoadTask task) {
        owner = task;
    }

    // Once the SDK is ready, apply consent and request the ad.
    @Override
    public void onSuccess() {
        if (!ConsentManager.hasUserConsent()) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
        // The result arrives through the ad's InterstitialLoadCallback.
        Vungle.loadAd(owner.ad.placementId, owner.ad.loadCallback);
    }

    @Override
    public void onError(final Throwable exception) {
        owner.ad.loadCallback.onError(owner.ad.placementId, exception);
    }

    @Override
    public void onAutoCacheAdAvailable(final String placementId) {

    }
}
