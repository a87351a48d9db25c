// Stand-in for the Chartboost SDK: why a cache or show failed.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNET_UNAVAILABLE,
        NO_AD_FOUND,
        TOO_MANY_CONNECTIONS,
        INVALID_LOCATION,
        SESSION_NOT_STARTED
    }
}
