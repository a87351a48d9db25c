package org.galvalor.stark.core.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.openapi.AdType;

/**
 * Parameters of one native ad request, filled in by the host and by the offer that answers it.
 */
public class StaticAdParameter extends BaseAdParameter {
    private static final String EVENT_KEY = "stark_native_load";

    public String placementId;
    public String requestTag;
    public String unitId;
    public String adPositionId;
    public String offerClass;
    public String sessionId;
    public String adSource;
    /** A preload asks the server again instead of using cached offers. */
    public boolean isPreload;
    public boolean trackClicks;
    public boolean trackImpressions;
    public List<String> appPackageNames;
    public List<String> trackingUrls;
    public List<String> deepLinkUrls;
    public ArrayList<String> impressionTrackingUrls;
    public ArrayList<String> clickTrackingUrls;
    /** Start of the validity period, in ms since the epoch. */
    public long timestamp;
    public long loadTime;
    public int weight;
    public int offset;
    public int priority;
    public int adapterOrder;
    /** Load timeout in ms. */
    public int timeout;
    public AdType adType;

    private String requestId;

    /**
     * Identifies this request in the events; created on first use.
     */
    public String getRequestId() {
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
        }
        return requestId;
    }

    /**
     * Key of the load result events.
     */
    public String getEventKey() {
        return EVENT_KEY;
    }
}
