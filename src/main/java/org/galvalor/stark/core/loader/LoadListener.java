package org.galvalor.stark.core.loader;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.CustomNetworkLoadListener;

/**
 * Result of a native ad load: at most one call per loader.
 */
public interface LoadListener extends CustomNetworkLoadListener {
    void onAdLoaded(BaseStaticNativeAd<?> ad);

    void onAdLoadFailed(AdErrorCode errorCode);
}
