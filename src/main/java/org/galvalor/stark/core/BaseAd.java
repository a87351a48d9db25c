package org.galvalor.stark.core;

/**
 * State shared by every loaded ad: its request parameter, expiry and ordering values.
 */
public abstract class BaseAd<P extends BaseAdParameter> {
    protected P mBaseAdParameter;
    /** How long the ad stays valid after mTimestamp, in ms. */
    protected long mExpireTime;
    protected long mTimestamp;
    protected int weight;
    protected int offset;
    protected int priority;
    protected int adapterOrder;
}
