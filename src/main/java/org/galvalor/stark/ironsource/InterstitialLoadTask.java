/*
 * Starts an interstitial load on a background thread. It copies the placement id into the ad's
 * instance id, passes the current consent flag to IronSource, and installs a new
 * InterstitialListener bound to this task.
 */
package org.galvalor.stark.ironsource;

import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

import java.util.concurrent.Callable;

import org.galvalor.stark.openapi.ConsentManager;

class InterstitialLoadTask implements Callable<Void> {

    final IronSourceInterstitialAd interstitialAd;

    InterstitialLoadTask(IronSourceInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public Void call() throws Exception {
        return loadInterstitialInternal();
    }

    public Void loadInterstitialInternal() {
        Log.d("Thread", "is inter onLoad == " + Thread.currentThread().getName());
        interstitialAd.instanceId = interstitialAd.placementId;
        IronSource.setConsent(ConsentManager.hasUserConsent());
        IronSource.setISDemandOnlyInterstitialListener(new InterstitialListener(this));
        // If IronSource already holds a ready interstitial for this instance, success is reported
        // at once. Otherwise the listener's ready or failed callback finishes the load.
        if (IronSource.isISDemandOnlyInterstitialReady(interstitialAd.instanceId)) {
            interstitialAd.onSuccess(interstitialAd);
        } else {
            IronSource.loadISDemandOnlyInterstitial(interstitialAd.instanceId);
        }
        return null;
    }
}
