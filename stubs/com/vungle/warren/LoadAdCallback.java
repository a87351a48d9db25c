// Stand-in for the Vungle SDK: result of Vungle.loadAd.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable exception);
}
