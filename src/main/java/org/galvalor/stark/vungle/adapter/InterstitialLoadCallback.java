/*
 * Reports the Vungle load result for one interstitial back to its owner: a loaded placement
 * becomes a success, and an error becomes an AdErrorCode.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

import org.galvalor.stark.core.AdErrorCode;

class InterstitialLoadCallback implements LoadAdCallback {
    final InterstitialAd owner;

    InterstitialLoadCallback(InterstitialAd intAd) {
        owner = intAd;
    }

    @Override
    public void onAdLoad(final String placementId) {
        // The placement id is ignored; success is reported for the owner's single ad.
        owner.onSuccess(owner);
    }

    // Maps Vungle exception codes to the SDK's error codes.
    @Override
    public void onError(final String placementId, final Throwable throwable) {
        try {
            // A null or non-VungleException throwable makes this cast or the next call throw, and
            // the catch below reports UNSPECIFIED.
            final VungleException exception = (VungleException) throwable;
            final AdErrorCode errCode;
            switch (exception.getExceptionCode()) {
                case 0:
                    errCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                    break;
                case 1:
                    errCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case 2:
                    errCode = AdErrorCode.UNSPECIFIED;
                    break;
                case 8:
                    errCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                    break;
                case 9:
                    errCode = AdErrorCode.AD_SOURCE_NOT_INIT;
                    break;
                // Code 2 and every unlisted code both give UNSPECIFIED; for example, code 8 gives
                // LOAD_TOO_FREQUENTLY and code 9 gives AD_SOURCE_NOT_INIT.
                default:
                    errCode = AdErrorCode.UNSPECIFIED;
                    break;
            }
            owner.onFailure(errCode);
        } catch (Exception e) {
            owner.onFailure(AdErrorCode.UNSPECIFIED);
        }
    }
}
