/*
 * Adapts Vungle rewarded video to the stark base class. onLoad queues a RewardLoadTask on the
 * static five-thread pool in VungleRewardAd, and loadCallback carries the load result back. Unlike
 * the interstitial, show calls Vungle on whatever thread calls it instead of posting to the main
 * looper. playCallback reports display, click, reward and dismissal. Readiness is checked with
 * Vungle by placement id each time.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.reward.BaseRewardAd;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.core.reward.RewardParameter;

class RewardedAd extends BaseRewardAd<RewardedAd> {
    private AdConfig adConfig;
    private Handler handler;
    /**
     * Passed in by VungleRewardAd, which reads it from app meta-data when unset; it may be null or
     * empty if that lookup failed.
     */
    String appKey;

    final LoadAdCallback loadCallback = new RewardLoadCallback(this);
    private final PlayAdCallback playCallback = new RewardPlayCallback(this);

    public RewardedAd(Context context, RewardParameter adParameter, RewardLoadListener listener, String appKey) {
        super(context, adParameter, listener);
        handler = new Handler(Looper.getMainLooper());
        adConfig = new AdConfig();
        this.appKey = appKey;
    }

    @Override
    public boolean isAdLoaded() {
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void show() {
        try {
            // When Vungle has no ad ready, or playback throws, nothing plays and the play
            // callback reports the error.
            if (Vungle.canPlayAd(placementId)) {
                Vungle.playAd(placementId, adConfig, playCallback);
            } else {
                playCallback.onError(placementId, null);
            }
        } catch (Exception e) {
            playCallback.onError(placementId, e);
        }
    }

    @Override
    public void onLoad() {
        VungleRewardAd.executor.execute(new RewardLoadTask(this));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public BaseRewardAd<RewardedAd> wrapAd(final RewardedAd ad) {
        return this;
    }

    @Override
    public Boolean canRetry(final AdErrorCode adErrorCode) {
        // Returns a boxed false, so no error code is retried.
        return false;
    }
}
