/*
 * Static facade over the StarkGlobalConfig singleton that turns its minute and second settings
 * into milliseconds. Each call fetches the instance with the SDK context, so that context must be
 * set before first use; initConfig only creates the singleton early.
 */
package org.galvalor.stark.config;

import org.galvalor.stark.core.SdkContextHolder;

public class StarkConfigAccessor {
    public static void initConfig() {
        StarkGlobalConfig.getInstance(SdkContextHolder.getContext());
    }


    public static long getExpiredMillis(String key) {
        // The minutes are a long, so the product is a long: the default 45 gives 45 * 60 * 1000 =
        // 2,700,000 ms.
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).getExpiredMinutes(key) * 60 * 1000;
    }

    public static long getSourceMillis(String key) {
        // The default of 30 seconds gives 30,000 ms.
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).getSourceSeconds(key) * 1000;
    }

    public static boolean isStarkEnabled() {
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).isStarkOn();
    }

    public static int getAdShowOutTimeMs() {
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).getAdShowOutTimeMs();
    }


    public static int getOfferCheckUpperCount() {
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).getOfferCheckUpperCount();
    }

    public static boolean isOfferCheckEnabled() {
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).isOfferCheckEnabled();
    }

    public static int getOfferCheckIntervalMinutes() {
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).getOfferCheckIntervalMinutes();

    }

    public static String getOfferCheckUrl() {
        return StarkGlobalConfig.getInstance(SdkContextHolder.getContext()).getOfferCheckUrl();
    }
}
