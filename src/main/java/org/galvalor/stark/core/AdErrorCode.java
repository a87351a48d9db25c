/*
 * Lists the outcomes of an ad load, each pairing a numeric string code with a short English
 * message. AnalyticsEventBuilder logs only the code, under result_code_s.
 */
package org.galvalor.stark.core;

public enum AdErrorCode {
    /**
     * RESULT_0K carries code "0", the one success value. Every failure uses a code from 1000 to
     * 1014.
     */
    RESULT_0K("0", "ok"),
    UNSPECIFIED("1000", "unspecified error"),
    NETWORK_INVALID_PARAMETER("1001", "invalid parameter"),
    NETWORK_NO_FILL("1002", "no fill"),
    CONNECTION_ERROR("1003", "connection error"),
    SERVER_ERROR("1004", "server error"),
    CONTEXT_ERROR("1005", "no usable context"),
    LOAD_TOO_FREQUENTLY("1006", "load too frequently"),
    AD_SOURCE_NOT_INIT("1007", "ad source not initialised"),
    ERROR_CAPPED_PER_SESSION("1008", "capped per session"),
    ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT("1009", "cap limit per placement reached"),
    NETWORK_TIMEOUT("1010", "timeout"),
    NATIVE_AD_STATIC_ERROR("1011", "native ad not created"),
    UPDATE_OFFER_FAIL("1012", "offer update failed"),
    UPDATE_OFFER_FAIL_EXPIRED("1013", "offers expired"),
    UPDATE_OFFER_FAIL_INVALID("1014", "offers invalid");

    private final String code;
    private final String message;

    AdErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
