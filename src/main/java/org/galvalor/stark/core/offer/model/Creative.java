package org.galvalor.stark.core.offer.model;

/**
 * One creative of an offer, as the offer server sends it.
 */
public class Creative {
    private String link;
    private String firstImage;
    private String logo;

    public String getLink() {
        return link;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public String getLogo() {
        return logo;
    }
}
