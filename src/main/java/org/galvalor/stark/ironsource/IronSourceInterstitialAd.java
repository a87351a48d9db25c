/*
 * Wraps one IronSource demand-only interstitial for the BaseInterstitialAd lifecycle. onLoad hands
 * the work to InterstitialLoadTask on a background executor, which sets instanceId from the
 * placement id. Readiness checks and show use that id, and InterstitialListener reports results
 * back through onSuccess, handleError and the notify methods.
 */
package org.galvalor.stark.ironsource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;

class IronSourceInterstitialAd extends BaseInterstitialAd<IronSourceInterstitialAd> {

    /**
     * Holds "0" until InterstitialLoadTask replaces it with the placement id, so isAdLoaded and
     * show called before a load query that default id.
     */
    String instanceId = "0";
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public IronSourceInterstitialAd(Context context, InterstitialParameter adParameter,
                                    InterstitialLoadListener listener) {
        super(context, adParameter, listener);
    }

    @Override
    public boolean isAdLoaded() {
        return IronSource.isISDemandOnlyInterstitialReady(instanceId);
    }

    @Override
    public void show() {
        // When the instance is not ready, show does nothing and reports no failure.
        if (IronSource.isISDemandOnlyInterstitialReady(instanceId)) {
            IronSource.showISDemandOnlyInterstitial(instanceId);
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onLoad() {
        Task.call(new InterstitialLoadTask(this), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public BaseInterstitialAd<IronSourceInterstitialAd> wrapAd(IronSourceInterstitialAd ad) {
        // Returns this instance itself and ignores the ad passed in.
        return this;
    }

    @Override
    public boolean canRetry(AdErrorCode adErrorCode) {
        // Every error code is reported as not retryable.
        return false;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Both load and show failures from the listener arrive here and end in onFailure.
     */
    void handleError(IronSourceError ironSourceError) {
        AdErrorCode errorCode;
        // Maps IronSource error codes to AdErrorCode. Any code not listed becomes UNSPECIFIED, and
        // the result is always passed to onFailure.
        switch (ironSourceError.getErrorCode()) {
            case IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW:
                errorCode = AdErrorCode.NETWORK_NO_FILL;
                break;
            case IronSourceError.ERROR_CODE_GENERIC:
                errorCode = AdErrorCode.SERVER_ERROR;
                break;
            case IronSourceError.ERROR_NO_INTERNET_CONNECTION:
                errorCode = AdErrorCode.CONNECTION_ERROR;
                break;
            case 526:
                errorCode = AdErrorCode.ERROR_CAPPED_PER_SESSION;
                break;
            default:
                errorCode = AdErrorCode.UNSPECIFIED;
                break;
        }
        onFailure(errorCode);
    }
}
