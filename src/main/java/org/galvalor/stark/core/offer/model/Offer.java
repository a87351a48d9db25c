/*
 * Gson fills the private fields from the server's JSON, and the class has no setters. isExpired
 * compares expireTime with the clock on every call, so the same offer can turn expired later.
 */
package org.galvalor.stark.core.offer.model;

import java.util.Collections;
import java.util.List;

/**
 * One offer, as the offer server sends it. List getters return an empty list for a missing list.
 */
public class Offer {
    private String id;
    private String sourceType;
    private String title;
    private String description;
    private String callToAction;
    private String offerType;
    private String eventId;
    private String apiVersion;
    /** End of validity in ms since the epoch; 0 or less: never expires. */
    private long expireTime;
    private List<Creative> creatives;
    private List<String> appPackageNames;
    private List<String> trackingUrls;
    private List<String> deepLinkUrls;

    public String getId() {
        return id;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getOfferType() {
        return offerType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public boolean isExpired() {
        // For example, expireTime 1000 expires once the clock passes 1000 ms; a value equal to now
        // is not yet expired, and 0 or a negative value never expires.
        return expireTime > 0 && System.currentTimeMillis() > expireTime;
    }

    public List<Creative> getCreatives() {
        return orEmpty(creatives);
    }

    public List<String> getAppPackageNames() {
        return orEmpty(appPackageNames);
    }

    public List<String> getTrackingUrls() {
        return orEmpty(trackingUrls);
    }

    public List<String> getDeepLinkUrls() {
        return orEmpty(deepLinkUrls);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        // A present list is returned as it is, not copied, so changes to it reach the offer. The
        // empty list for a missing field is immutable.
        return list != null ? list : Collections.<T>emptyList();
    }
}
