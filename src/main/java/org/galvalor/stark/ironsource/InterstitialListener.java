/*
 * Routes IronSource demand-only interstitial callbacks to the IronSourceInterstitialAd held by the
 * load task that registered this listener. Readiness becomes onSuccess, load and show failures go
 * through handleError, and open, close and click become the ad's notify calls.
 */
package org.galvalor.stark.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

class InterstitialListener implements ISDemandOnlyInterstitialListener {

    final InterstitialLoadTask loadTask;

    InterstitialListener(InterstitialLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // Only readiness is filtered by instance id. The other callbacks act on this ad whatever
        // instance id they carry.
        if (loadTask.interstitialAd.instanceId.equals(instanceId)) {
            loadTask.interstitialAd.onSuccess(loadTask.interstitialAd);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
        loadTask.interstitialAd.handleError(ironSourceError);
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        loadTask.interstitialAd.notifyAdDisplayed();
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        loadTask.interstitialAd.notifyAdDismissed();
    }

    @Override
    public void onInterstitialAdShowSucceeded(String instanceId) {

    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
        loadTask.interstitialAd.handleError(ironSourceError);
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        loadTask.interstitialAd.notifyAdClicked();
    }

}
