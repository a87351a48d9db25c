// Stand-in for the interlaken common library: sampling switches over a stable per-device bucket 0..99.
package org.interlaken.common.utils;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

public class SwitchUtils {

    /** On for the first {@code percent} buckets. */
    public static boolean isEnabled(Context context, int percent) {
        return bucket(context) < percent;
    }

    /** On for buckets from {@code from} (inclusive) to {@code to} (exclusive). */
    public static boolean isEnabledBetween(Context context, int from, int to) {
        int bucket = bucket(context);
        return bucket >= from && bucket < to;
    }

    // CRC32 of the ANDROID_ID (empty when unset), modulo 100.
    private static int bucket(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        CRC32 crc = new CRC32();
        crc.update((id == null ? "" : id).getBytes(StandardCharsets.UTF_8));
        return (int) (crc.getValue() % 100L);
    }
}
