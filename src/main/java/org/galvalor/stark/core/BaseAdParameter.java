package org.galvalor.stark.core;

/**
 * Parameters of one ad request.
 */
public class BaseAdParameter {
    /**
     * The network's settings as JSON; "ad_pid" holds the placement id.
     */
    public String mClassData;
    /**
     * How long a loaded ad stays valid, in ms. Zero or less: it does not expire.
     */
    public long expireTime;
}
