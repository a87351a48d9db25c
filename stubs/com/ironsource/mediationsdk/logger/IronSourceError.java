// Stand-in for the IronSource SDK: an error code (the message is taken and not kept).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 1;
    public static final int ERROR_CODE_GENERIC = 2;
    public static final int ERROR_NO_INTERNET_CONNECTION = 3;

    private final int errorCode;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
