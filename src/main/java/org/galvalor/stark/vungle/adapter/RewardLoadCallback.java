/*
 * Turns Vungle's load results for a RewardedAd into the ad's own success and failure calls. A
 * successful load hands the ad itself to onSuccess. An error becomes an AdErrorCode that goes to
 * onFailure.
 */
package org.galvalor.stark.vungle.adapter;

import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

import org.galvalor.stark.core.AdErrorCode;

/**
 * Load callback of RewardedAd; maps Vungle's codes as InterstitialLoadCallback does.
 */
class RewardLoadCallback implements LoadAdCallback {
    final RewardedAd owner;

    RewardLoadCallback(RewardedAd rewardedAd) {
        owner = rewardedAd;
    }

    @Override
    public void onAdLoad(final String placementId) {
        owner.onSuccess(owner);
    }

    @Override
    public void onError(final String placementId, final Throwable throwable) {
        // A throwable that is not a VungleException, or a Vungle code not listed here, stays
        // UNSPECIFIED. RewardLoadTask sends init failures through this same method, so they are
        // mapped alike. Codes 0, 1, 8, 9 and 2 give invalid parameter, no fill, too frequent, not
        // initialised and unspecified.
        AdErrorCode errCode = AdErrorCode.UNSPECIFIED;
        if (throwable instanceof VungleException) {
            switch (((VungleException) throwable).getExceptionCode()) {
                case 0:
                    errCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
                    break;
                case 1:
                    errCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case 8:
                    errCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
                    break;
                case 9:
                    errCode = AdErrorCode.AD_SOURCE_NOT_INIT;
                    break;
                default:
                    break;
            }
        }
        owner.onFailure(errCode);
    }
}
