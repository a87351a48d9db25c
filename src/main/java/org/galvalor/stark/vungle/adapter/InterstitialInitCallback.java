/*
 * Init callback for the interstitial init task: after Vungle initializes, it forwards the stored
 * user consent choice, and it ignores init errors and auto-cache notices.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.openapi.ConsentManager;

class InterstitialInitCallback implements InitCallback {
    final InterstitialInitTask owner;

    InterstitialInitCallback(InterstitialInitTask task) {
        owner = task;
    }

    // Passes the user's consent choice on to Vungle.
    @Override
    public void onSuccess() {
        if (!ConsentManager.hasUserConsent()) {
            // Both branches pass the same fixed consent message version; only the opt-in state
            // differs.
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
    }

    @Override
    public void onError(final Throwable exception) {
    }

    @Override
    public void onAutoCacheAdAvailable(final String placementId) {

    }
}
