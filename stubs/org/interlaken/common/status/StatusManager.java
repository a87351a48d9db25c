// Stand-in for the interlaken common library: collects status from the registered collectors.
package org.interlaken.common.status;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.interlaken.common.AndroidUtil;

public class StatusManager {
    private static final List<OnCollectStatusListener> COLLECTORS = new CopyOnWriteArrayList<>();

    public interface OnCollectStatusListener {
        void onCollectStatus(Bundle bundle, Context context);
    }

    /** Keeps the collector and posts one collection pass on the main looper. */
    public static void register(OnCollectStatusListener collector) {
        COLLECTORS.add(collector);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                Context context = AndroidUtil.getContext();
                for (OnCollectStatusListener each : COLLECTORS) {
                    each.onCollectStatus(bundle, context);
                }
                Log.i("StatusManager", "status " + bundle);
            }
        });
    }
}
