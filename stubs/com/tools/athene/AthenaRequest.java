// Stand-in for the Athena click library: holds the click request that RequestBuilder fills in.
package com.tools.athene;

public class AthenaRequest {
    String unitId;
    String offerKey;
    String id;
    String title;
    String description;
    String callToAction;
    int sourceType;
    long timeoutMillis;
    String[] appPackageNames;
    int offerType;
    String[] trackingUrls;
    String apiVersion;

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setOfferKey(String offerKey) {
        this.offerKey = offerKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void setAppPackageNames(String[] appPackageNames) {
        this.appPackageNames = appPackageNames;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public void setTrackingUrls(String[] trackingUrls) {
        this.trackingUrls = trackingUrls;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
}
