package org.galvalor.stark.core.event;

import android.content.Context;

import org.galvalor.stark.core.analytics.event.AnalyticsEventBuilder;
import org.lib.alexcommonproxy.EventLogger;

/**
 * Sends ad events to the event log; "name_s" tells the events apart, as in GameAdLogger.
 */
public class EventTracker {
    private static final String LOGGER_KEY = "stark_ad_logger";

    public static void track(Context context, AnalyticsEventBuilder event) {
        EventLogger.logEvent(LOGGER_KEY, event.build());
    }
}
