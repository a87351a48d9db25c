// Stand-in for the alex analytics proxy: writes events to logcat.
package org.lib.alexcommonproxy;

import android.os.Bundle;
import android.util.Log;

public class EventLogger {

    public static void logEvent(String key, Bundle bundle) {
        Log.i("EventLogger", key + " " + bundle);
    }
}
