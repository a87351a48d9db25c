package org.galvalor.stark.core.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.galvalor.stark.core.loader.BaseStaticNativeAd;

/**
 * Keeps each loaded native ad under its request id until the ad is destroyed.
 */
public class EventReleaser {
    private static final Map<String, BaseStaticNativeAd<?>> ads = new ConcurrentHashMap<>();

    public static void release(BaseStaticNativeAd<?> ad) {
        if (ad != null) {
            ads.put(ad.getLoader().getLoadConfig().getRequestId(), ad);
        }
    }

    public static void release(String requestId) {
        if (requestId != null) {
            ads.remove(requestId);
        }
    }
}
