/*
 * The ad formats a request can ask for: native, or a 300x250 banner.
 */
package org.galvalor.stark.openapi;

public enum AdType {
    TYPE_NATIVE, TYPE_BANNER_300X250
}
