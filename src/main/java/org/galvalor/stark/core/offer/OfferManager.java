/*
 * A process-wide singleton. loadOffers either returns the placement's cached result or blocks on
 * an HTTP GET carrying the placement id as the ad_pid query parameter. It parses the body with
 * Gson and caches any non-null result. Each map is guarded by locking on itself, so callers on
 * different threads can share them. Impression counts live only in memory; this class never sends
 * them anywhere.
 */
package org.galvalor.stark.core.offer;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.galvalor.stark.config.StarkGlobalConfig;
import org.galvalor.stark.core.offer.model.Offer;
import org.galvalor.stark.core.offer.model.OfferResult;

/**
 * Fetches offers from the offer server named by stark_global.prop's "offer.url", keeps the last
 * result per placement and counts impressions per placement and offer.
 */
public class OfferManager {
    private static final String KEY_OFFER_URL = "offer.url";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile OfferManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Map<String, OfferResult> results = new HashMap<>();
    private final Map<String, Integer> impressions = new HashMap<>();

    private OfferManager() {
    }

    public static OfferManager getInstance() {
        if (instance == null) {
            synchronized (OfferManager.class) {
                if (instance == null) {
                    instance = new OfferManager();
                }
            }
        }
        return instance;
    }

    /**
     * Blocking. With useCache, the last result of the placement is returned while it still holds
     * an unexpired offer. Returns null when no url is set or the request or parsing fails.
     */
    public OfferResult loadOffers(Context context, String placementId, String requestTag, boolean useCache) {
        if (useCache) {
            OfferResult cached;
            // The lock covers only the map access; the blocking request below runs without it.
            synchronized (results) {
                cached = results.get(placementId);
            }
            // A cached result that holds no offers, or only expired ones, is fetched again.
            if (cached != null && hasUnexpiredOffer(cached)) {
                return cached;
            }
        }
        OfferResult result = requestOffers(context, placementId);
        // A failed fetch returns null but leaves any older cached result in place.
        if (result != null) {
            synchronized (results) {
                results.put(placementId, result);
            }
        }
        return result;
    }

    public void reportImpression(Context context, String placementId, String offerKey) {
        String key = impressionKey(placementId, offerKey);
        synchronized (impressions) {
            Integer count = impressions.get(key);
            // The first impression stores 1, and each later one adds 1.
            impressions.put(key, count == null ? 1 : count + 1);
        }
    }

    public int getImpressionCount(String placementId, String offerKey) {
        synchronized (impressions) {
            Integer count = impressions.get(impressionKey(placementId, offerKey));
            return count == null ? 0 : count;
        }
    }

    private OfferResult requestOffers(Context context, String placementId) {
        // A missing key or an unparsable url means no request is made.
        String url = StarkGlobalConfig.getInstance(context).get(KEY_OFFER_URL, "");
        HttpUrl baseUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(url);
        if (baseUrl == null) {
            return null;
        }
        Request request = new Request.Builder()
                .url(baseUrl.newBuilder().addQueryParameter("ad_pid", placementId).build())
                .build();
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            // Gson's syntax errors are JsonParseException subclasses, so malformed JSON also
            // yields null.
            return gson.fromJson(body.string(), OfferResult.class);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }

    private static boolean hasUnexpiredOffer(OfferResult result) {
        // Null groups and null offers are skipped, so a result with no groups counts as having
        // none unexpired.
        for (List<Offer> offers : result.getOfferGroups()) {
            if (offers == null) {
                continue;
            }
            for (Offer offer : offers) {
                if (offer != null && !offer.isExpired()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String impressionKey(String placementId, String offerKey) {
        // The separator keeps keys apart: placement p1 with offer o1 and placement p1o with offer
        // 1 give different keys.
        return placementId + "\n" + offerKey;
    }
}
