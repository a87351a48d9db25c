// Stand-in for the shuzilm device-id service: ids derived from the inputs with UUID.nameUUIDFromBytes.
package cn.shuzilm.core;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Main {
    private static String apiKey;
    private static final Map<String, String> CONFIG = new HashMap<>();
    private static final Map<String, String> DATA = new HashMap<>();

    public static synchronized void init(Context context, String key) {
        apiKey = key;
    }

    public static synchronized void setConfig(String key, String value) {
        CONFIG.put(key, value);
    }

    /** 0 when stored; -1 before init or without a key. */
    public static synchronized int setData(String key, String value) {
        if (apiKey == null || key == null) {
            return -1;
        }
        DATA.put(key, value);
        return 0;
    }

    /** Null before init; else a name-based UUID of the key, package, type, query key and stored data. */
    public static synchronized String getQueryID(Context context, String type, String key) {
        if (apiKey == null) {
            return null;
        }
        String seed = apiKey + '|' + context.getPackageName() + '|' + type + '|' + key + '|' + DATA;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** What it was given, plus the stored config and the query id for the type. */
    public static synchronized Map<String, Object> onEvent(Context context, String id, String type, String value,
                                                           int mode, Object callback) {
        Map<String, Object> result = new HashMap<>(CONFIG);
        result.put("id", id);
        result.put("type", type);
        result.put("value", value);
        result.put("mode", mode);
        result.put("callback", callback);
        result.put("queryId", getQueryID(context, type, null));
        return result;
    }
}
