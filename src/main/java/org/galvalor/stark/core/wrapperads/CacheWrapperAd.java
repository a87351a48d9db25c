package org.galvalor.stark.core.wrapperads;

import org.galvalor.stark.core.loader.BaseStaticNativeAd;

/**
 * A cached ad, as AdCacheManager stores it.
 */
public class CacheWrapperAd {
    private BaseStaticNativeAd<?> nativeAd;

    public void setNativeAd(BaseStaticNativeAd<?> nativeAd) {
        this.nativeAd = nativeAd;
    }
}
