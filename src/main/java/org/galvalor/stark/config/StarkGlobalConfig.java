/*
 * Reads SDK settings from the stark_global.prop file through PropFileConfig, with a default for
 * each key; several getters replace out-of-range values with that default.
 */
package org.galvalor.stark.config;

import android.content.Context;
import android.text.TextUtils;

import org.interlaken.core.common.PropFileConfig;

/**
 * 加载本地配置的一些属性
 */
public class StarkGlobalConfig extends PropFileConfig {

    /**
     * Created lazily with double-checked locking; only the application context is stored, so the
     * first caller's Activity is not held.
     */
    private static StarkGlobalConfig instance;

    private StarkGlobalConfig(Context context) {
        super(context, "stark_global.prop");
    }

    public static StarkGlobalConfig getInstance(Context context) {
        if (null == instance) {
            synchronized (StarkGlobalConfig.class) {
                if (null == instance) {
                    instance = new StarkGlobalConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long getExpiredMinutes(String key) {
        final long minutes = getLong(key + ".expired.t.minutes", 45);
        // Zero or negative falls back to 45, so the result is at least one minute.
        return minutes > 0 ? minutes : 45;
    }

    public long getSourceSeconds(String key) {
        final long seconds = getLong(key + ".source.t.second", 30);
        return seconds > 0 ? seconds : 30;
    }

    public boolean isStarkOn() {
        return 0 < getInt("is.s.on", 1);
    }

    public int getAdShowOutTimeMs() {
        final int timeoutMs = getInt("ad.s.out.ms", 3000);
        // Zero is kept as a valid timeout; only negative values fall back to 3000.
        return timeoutMs >= 0 ? timeoutMs : 3000;
    }


    public int getOfferCheckUpperCount() {
        return getInt("offer.c.u.count", 10);
    }

    public boolean isOfferCheckEnabled() {
        // Only exactly 1 enables the check; 0, 2 or any other value disables it.
        return getInt("offer.c.e", 1) == 1;
    }

    public int getOfferCheckIntervalMinutes() {
        return getInt("offer.c.u.interval.m", 60);
    }

    public String getOfferCheckUrl() {
        return get("offer.c.url", "");
    }


    /**
     * An absent key, read as -1, enables every source except test_001. A stored value enables the
     * source only when it is 1, so 0 or 2 disable it, and an explicit -1 counts as absent.
     */
    public boolean isSourceEnabled(String source) {
        int value = getInt(source, -1);
        if (-1 == value) {
            if (TextUtils.equals("test_001", source)) {
                return false;
            }
            return true;
        } else {
            return 1 == value;
        }
    }
}
