/*
 * Adapts Vungle interstitials to the stark base class. onLoad hands an InterstitialLoadTask to the
 * Bolts background executor, and the load result returns through loadCallback, which reports
 * success or a mapped error code. show posts a PlayAdRunnable to the main looper, and playCallback
 * turns Vungle playback events into displayed, clicked and dismissed notifications. Readiness is
 * asked of Vungle by placement id each time rather than kept here.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bolts.Task;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;

class InterstitialAd extends BaseInterstitialAd<InterstitialAd> {
    private Handler handler;
    AdConfig adConfig;
    String appKey;

    /**
     * Both callbacks are created once per ad and hold it as owner, so every load and play of this
     * ad reuses them.
     */
    final LoadAdCallback loadCallback = new InterstitialLoadCallback(this);
    final PlayAdCallback playCallback = new InterstitialPlayCallback(this);

    public InterstitialAd(Context context, InterstitialParameter adParameter,
                          InterstitialLoadListener listener, String appKey) {
        super(context, adParameter, listener);
        // Main-looper handler, so show can hand playback to the main thread from any caller.
        handler = new Handler(Looper.getMainLooper());
        adConfig = new AdConfig();
        this.appKey = appKey;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public BaseInterstitialAd<InterstitialAd> wrapAd(final InterstitialAd ad) {
        // Returns itself, since the adapter is its own wrapped ad.
        return this;
    }

    @Override
    public boolean canRetry(final AdErrorCode adErrorCode) {
        // No error code is retried.
        return false;
    }

    @Override
    public void onLoad() {
        Task.call(new InterstitialLoadTask(this), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public boolean isAdLoaded() {
        return Vungle.canPlayAd(placementId);
    }

    // Vungle has to be played from the main thread.
    @Override
    public void show() {
        try {
            // Any exception from posting is swallowed, so show never throws and in that case
            // reports nothing.
            handler.post(new PlayAdRunnable(this));
        } catch (Exception e) {

        }
    }
}
