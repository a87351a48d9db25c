/*
 * Interstitial load parameters; BaseInterstitialAd reads their class data and expireTime.
 */
package org.galvalor.stark.core.interstitial;

import org.galvalor.stark.core.BaseAdParameter;

public class InterstitialParameter extends BaseAdParameter {
}
