// Stand-in for the interlaken core library: events, status collectors and cloud listeners.
package org.interlaken.core;

import android.content.Context;
import android.os.Bundle;

import org.interlaken.common.AndroidUtil;
import org.interlaken.common.CommonSdk;
import org.interlaken.common.cloud.CloudOpener;
import org.interlaken.common.status.StatusManager;
import org.interlaken.core.common.StatusCollection;

public class InterlakenSdk {

    public interface CloudAttributeListener extends AndroidUtil.CloudAttributeListener {
    }

    public static void logEvent(String category, int eventId, Bundle bundle) {
        CommonSdk.logEvent(category, eventId, bundle);
    }

    public static void registerStatusCollector(final StatusCollection.Collector collector) {
        StatusManager.register(new StatusManager.OnCollectStatusListener() {
            @Override
            public void onCollectStatus(Bundle bundle, Context context) {
                collector.onCollectStatus(bundle, context);
            }
        });
    }

    /** As CommonSdk.addCloudListener: queued until the cloud contract is set; nothing fires now. */
    public static void registerCloudAttributeListener(CloudAttributeListener listener, String... configNames) {
        CloudOpener.addAttributeListener(listener, configNames);
    }
}
