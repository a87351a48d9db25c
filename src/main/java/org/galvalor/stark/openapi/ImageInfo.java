package org.galvalor.stark.openapi;

/**
 * An image of an ad, by its url.
 */
public class ImageInfo {
    private final String url;

    public ImageInfo(String url) {
        this.url = url;
    }
}
