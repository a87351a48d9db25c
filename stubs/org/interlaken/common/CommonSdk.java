// Stand-in for the interlaken common library: the event sink and cloud-key registration.
package org.interlaken.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.interlaken.common.cloud.CloudOpener;

public class CommonSdk {
    private static final String TAG = "CommonSdk";
    private static final Set<String> CLOUD_KEYS = Collections.synchronizedSet(new HashSet<String>());

    public interface CloudAttributeListener extends AndroidUtil.CloudAttributeListener {
    }

    public static Context getContext() {
        return AndroidUtil.getContext();
    }

    public static void recordEvent(String event) {
        Log.i(TAG, "record " + event);
    }

    /** Writes the event to logcat. */
    public static void logEvent(String category, int eventId, Bundle bundle) {
        Log.i(TAG, category + " " + eventId + " " + bundle);
    }

    public static void registerCloudKeys(String[] keys) {
        Collections.addAll(CLOUD_KEYS, keys);
    }

    /** Hands the listener to the cloud contract (queued until one is set); nothing fires now. */
    public static void addCloudListener(CloudAttributeListener listener, String... configNames) {
        CloudOpener.addAttributeListener(listener, configNames);
    }
}
