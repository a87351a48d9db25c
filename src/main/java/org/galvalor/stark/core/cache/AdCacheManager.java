package org.galvalor.stark.core.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.core.wrapperads.CacheWrapperAd;

/**
 * Keeps ads that loaded after their request had already been answered, by position and placement.
 */
public class AdCacheManager {
    private static AdCacheManager instance;

    private final Map<String, CacheWrapperAd> ads = new HashMap<>();

    private AdCacheManager() {
    }

    public static synchronized AdCacheManager getInstance() {
        if (instance == null) {
            instance = new AdCacheManager();
        }
        return instance;
    }

    public synchronized void put(String adPositionId, String placementId, CacheWrapperAd ad) {
        ads.put(adPositionId + "\n" + placementId, ad);
    }
}
