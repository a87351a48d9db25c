/*
 * Builds a Bundle of analytics fields for each ad-lifecycle event and hands it to
 * EventLogger.logEvent under one shared logger key. Every bundle carries its event name in
 * "name_s". The other keys end in a suffix that matches the value type, such as "_s" for strings
 * and "_l" for the long in logAdResponse. The methods share no state beyond the key constant and
 * may be called in any order.
 */
package org.galvalor.stark.game.analytics;

import android.os.Bundle;

import org.lib.alexcommonproxy.EventLogger;

public class GameAdLogger {

    /**
     * Every event in this class is sent under this one key, so events are told apart only by their
     * "name_s" value.
     */
    private static final String LOGGER_KEY = "game_ad_logger";

    public static void logAdStatus(String source, String type, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_status");
        bundle.putString("source_s", source);
        bundle.putString("type_s", type);
        bundle.putString("action_s", action);
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }

    public static void logAdResponse(String source, String type, String action,
                                     String resultCode, long take) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_response_status");
        bundle.putString("source_s", source);
        bundle.putString("type_s", type);
        bundle.putString("action_s", action);
        bundle.putString("result_code_s", resultCode);
        bundle.putLong("take_l", take);
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }

    /**
     * Takes action as its first argument, unlike logAdStatus and logAdResponse. Callers must pass
     * arguments in this order even though the bundle keys match those methods.
     */
    public static void logAdDispatch(String action, String source, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_ad_dispatch");
        bundle.putString("type_s", type);
        bundle.putString("source_s", source);
        bundle.putString("action_s", action);
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }

    public static void logSdkInit() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_is_init");
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }

    public static void logMpInit() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_mp_init");
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }

    public static void logCreate() {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_create");
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }

    public static void logRetrySuccess(String type, String resultCode, int retryResultCount) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_retry_success");
        bundle.putString("type_s", type);
        bundle.putString("result_code_s", resultCode);
        bundle.putInt("retry_result_count_l", retryResultCount);
        EventLogger.logEvent(LOGGER_KEY, bundle);
    }
}
