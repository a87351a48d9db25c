// Stand-in for the Vungle SDK: keeps the app id, consent and loaded placements, and plays them back.
package com.vungle.warren;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Vungle {
    private static final int INVALID_PARAMETER = 0;
    private static final int NO_AD = 1;
    private static final int NOT_INITIALIZED = 9;

    public enum Consent {OPTED_IN, OPTED_OUT}

    private static volatile String appId;
    private static volatile Consent consent;
    private static final Set<String> loaded = ConcurrentHashMap.newKeySet();

    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        if (TextUtils.isEmpty(appId)) {
            callback.onError(new VungleException(INVALID_PARAMETER));
            return;
        }
        Vungle.appId = appId;
        callback.onSuccess();
    }

    public static void updateConsentStatus(Consent status, String messageVersion) {
        consent = status;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (appId == null) {
            callback.onError(placementId, new VungleException(NOT_INITIALIZED));
        } else if (TextUtils.isEmpty(placementId)) {
            callback.onError(placementId, new VungleException(INVALID_PARAMETER));
        } else {
            loaded.add(placementId);
            callback.onAdLoad(placementId);
        }
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loaded.contains(placementId);
    }

    // Plays a loaded ad once, watched to the end and not clicked.
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (placementId == null || !loaded.remove(placementId)) {
            callback.onError(placementId, new VungleException(NO_AD));
            return;
        }
        // Both callbacks run before this returns and no ad is shown; the real SDK reports the end
        // only after the user finishes the ad.
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, true, false);
    }
}
