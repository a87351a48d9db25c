/*
 * Names the parts of a native ad: its texts, images and media view.
 */
package org.galvalor.stark.core.loader;

public enum AdElementType {
    TITLE, TEXT, CALL_TO_ACTION, MAIN_IMAGE, ICON_IMAGE, MEDIA_VIEW
}
