/*
 * Starts a third-party device-identification library once and gates every later call on static
 * flags. init claims a one-shot flag and makes sure the library's main class is loaded on the main
 * thread, either inline or by posting to the front of the main queue. A worker thread then loads a
 * native library and initializes the library. When both appId and channel are given, it also sets
 * the store config, records the app id and requests a query id. Until the needed flags are set,
 * the other methods return null or -1: setConfig needs init started, setData and getQueryId need
 * init finished, and onEvent also needs setConfig to have run.
 */
package org.brirelor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.shuzilm.core.Main;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.interlaken.common.util.LibraryLoader;

public class BrirelorSdk {

    /**
     * Set only after Main.init returns without throwing; on failure it stays false, so setData,
     * getQueryId and onEvent keep refusing.
     */
    private static boolean initialized = false;
    private static AtomicBoolean initStarted = new AtomicBoolean();
    private static AtomicBoolean enabled = new AtomicBoolean(true);
    /**
     * Set by setConfig; onEvent returns null until it is true.
     */
    private static boolean configSet;

    // Runs only once; the SDK class is loaded on the main thread, the init itself on a worker thread.
    public static void init(final Context context, final String appId, final String channel) {

        // getAndSet lets exactly one caller past this point; later calls, and every call while
        // enabled is false, return at once. The flag is never reset, so a failed init is not run
        // again.
        if (!enabled.get() || initStarted.getAndSet(true)) {
            return;
        }

        // From another thread the class load is posted to the front of the main queue, so it runs
        // before other pending main-thread work but may run after the worker thread below has
        // started.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ensureLoaded();
        } else {
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    ensureLoaded();
                }
            });
        }
        new Thread("SMI") {
            @Override
            public void run() {
                LibraryLoader.load(context, "du");
                try {
                    Main.init(context, "YOUR_SHUZILM_API_KEY");
                    initialized = true;
                    // With a null appId or channel only Main.init runs; channel serves as both the
                    // store config value and the query type.
                    if (channel != null && appId != null) {
                        setConfig(context, channel);
                        setData("id", appId);
                        getQueryId(context, channel, null);
                    }
                } catch (Throwable e) {
                }
            }
        }.start();

    }

    private static void ensureLoaded() {
        try {
            Class.forName("cn.shuzilm.core.Main");
        } catch (Throwable e) {
        }
    }

    public static void setConfig(Context context, String config) {
        if (!enabled.get() || !initStarted.get()) {
            return;
        }
        // Requires only that init has started; initialized is not checked here.
        Main.setConfig("store", config);
        configSet = true;
    }

    public static Map onEvent(Context context, String id, String type, String value, EventCallback callback) {
        if (!enabled.get() || !initialized || !configSet) {
            return null;
        }
        return Main.onEvent(context, id, type, value, 1, callback);
    }

    public static int setData(String key, String value) {
        if (!enabled.get() || !initStarted.get() || !initialized) {
            return -1;
        }
        return Main.setData(key, value);
    }

    public static String getQueryId(Context context, String type, String key) {
        if (!enabled.get() || !initStarted.get() || !initialized) {
            return null;
        }
        return Main.getQueryID(context, type, key);
    }

}
