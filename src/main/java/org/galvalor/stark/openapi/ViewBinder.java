package org.galvalor.stark.openapi;

/**
 * Ids of the views of the host's native ad layout.
 */
public class ViewBinder {
    public int titleId;
    public int bodyId;
    public int callToActionId;
    public int mainImageId;
    public int iconId;
    public int adChoicesId;
    public int mediaId;
    public String adTag;
}
