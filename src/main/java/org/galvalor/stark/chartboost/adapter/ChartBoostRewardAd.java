/*
 * Loads and shows a Chartboost rewarded video through the shared ad framework. startLoad creates a
 * ChartboostRewardedVideo and calls load, which leads to onLoad. That requires the current
 * activity and the app key and signature from manifest meta-data, starts the SDK, sets this ad's
 * delegate and caches the placement. The delegate reports the cache result through onSuccess or
 * onFailure. show stores the ad in ChartboostAdHolder, which the interstitial adapter also uses,
 * and reinstalls the delegate before showing. Display, click, dismiss and completion callbacks are
 * then routed to the held ad when the location equals the placement.
 */
package org.galvalor.stark.chartboost.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.reward.BaseRewardAd;
import org.galvalor.stark.core.reward.RewardParameter;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.RewardTerm;

@SuppressLint("LongLogTag")
public class ChartBoostRewardAd extends BaseCustomNetWork {

    /**
     * Replaced by every startLoad; destroy acts only on the latest instance.
     */
    private ChartboostRewardedVideo rewardAd;

    @Override
    public void loadAd(Context context, BaseAdParameter adParameter, CustomNetworkLoadListener customNetworkLoadListener) {
        startLoad(context, (RewardParameter) adParameter, (RewardLoadListener) customNetworkLoadListener);

    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "cb";
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "cbr" separates rewarded loads from interstitial ones under the same "cb"
        // source tag.
        return "cbr";
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // A missing SDK class makes Class.forName throw, which the catch turns into false.
            if (Class.forName("com.chartboost.sdk.Chartboost") != null)
                return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public void startLoad(Context context, RewardParameter request, RewardLoadListener listener) {
        rewardAd = new ChartboostRewardedVideo(context, request, listener);
        rewardAd.load();
    }

    static class ChartboostRewardedVideo extends BaseRewardAd<ChartboostRewardedVideo> {
        private String appId;
        private String appSign;
        /**
         * Main-looper handler so the show call runs on the UI thread whatever thread calls show.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The SDK keeps only the most recently set delegate, so this one gets callbacks only after
         * this ad's onLoad or show has installed it.
         */
        public ChartboostDelegate delegate = new ChartboostDelegate() {
            @Override
            public void didCacheRewardedVideo(String location) {
                // Any cached rewarded video counts as success, whatever its location.
                onSuccess(ChartboostRewardedVideo.this);
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError cbImpressionError) {
                AdErrorCode adError;
                // Connection, no-fill, rate and location errors get their own codes; anything else
                // is reported as UNSPECIFIED.
                switch (cbImpressionError) {
                    case INTERNET_UNAVAILABLE:
                        adError = AdErrorCode.CONNECTION_ERROR;
                        break;
                    case NO_AD_FOUND:
                        adError = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case TOO_MANY_CONNECTIONS:
                        adError = AdErrorCode.LOAD_TOO_FREQUENTLY;
                        break;
                    case INVALID_LOCATION:
                        adError = AdErrorCode.NETWORK_INVALID_PARAMETER;
                        break;
                    default:
                        adError = AdErrorCode.UNSPECIFIED;
                        break;
                }
                onFailure(adError);
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                // Dismissal goes to the ad stored by show, and only when the location equals this
                // ad's placement id.
                if ((ChartboostAdHolder.rewardAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.rewardAd.notifyAdDismissed();
                }
            }

            @Override
            public void didCloseRewardedVideo(String location) {
            }

            @Override
            public void didClickRewardedVideo(String location) {
                // Clicks are forwarded under the same holder and placement check as dismissal.
                if ((ChartboostAdHolder.rewardAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.rewardAd.notifyAdClicked();
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                // The SDK's reward amount is not forwarded, and an empty RewardTerm is passed.
                if ((ChartboostAdHolder.rewardAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.rewardAd.notifyRewarded(new RewardTerm());
                }
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                // Display is forwarded under the same holder and placement check.
                if ((ChartboostAdHolder.rewardAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.rewardAd.notifyAdDisplayed();
                }
            }
        };
        private Context context;

        public ChartboostRewardedVideo(Context context, RewardParameter request, RewardLoadListener listener) {
            super(context, request, listener);
            this.context = context;
        }

        @Override
        public boolean isAdLoaded() {
            // Asks the SDK directly whether a video is cached for this placement.
            return Chartboost.hasRewardedVideo(placementId);
        }

        @Override
        public void show() {
            try {
                // Posted to the main looper. The ad is stored in ChartboostAdHolder and its delegate
                // set again just before showing (an interstitial load may have replaced it), so
                // completion and other callbacks reach it. If no video is cached when this runs,
                // nothing is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Chartboost.hasRewardedVideo(getPlacementId())) {
                            ChartboostAdHolder.rewardAd = ChartboostRewardedVideo.this;
                            Chartboost.setDelegate(delegate);
                            Chartboost.showRewardedVideo(getPlacementId());
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onLoad() {
            // No current activity means CONTEXT_ERROR, and no SDK call is made.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity == null) {
                onFailure(AdErrorCode.CONTEXT_ERROR);
                return;
            }
            try {
                appId = String.valueOf(AppUtils.getMetaDataString(context, "chartboost_api_appkey"));
                appSign = String.valueOf(AppUtils.getMetaDataString(context, "chartboost_api_appsign"));
            } catch (Exception ignore) {
            }

            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSign)) {
                onFailure(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return;
            }

            // The SDK is started, activity callbacks are turned off, and onCreate and onStart are
            // driven by hand; the delegate is set before caching so the cache outcome reaches this
            // ad.
            Chartboost.startWithAppId(activity, appId, appSign);

            Chartboost.setActivityCallbacks(false);
            Chartboost.setDelegate(delegate);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            // The result is delivered asynchronously through didCacheRewardedVideo or
            // didFailToLoadRewardedVideo.
            Chartboost.cacheRewardedVideo(getPlacementId());
        }

        @Override
        public BaseRewardAd<ChartboostRewardedVideo> wrapAd(ChartboostRewardedVideo ad) {
            // The ad object serves as its own wrapper, matching onSuccess receiving this ad.
            return this;
        }

        @Override
        public Boolean canRetry(AdErrorCode adErrorCode) {
            // Returns false for every error, so rewarded loads are never retried.
            return false;
        }

        @Override
        public void onDestroy() {
            // Whichever activity is current at destroy time is passed to the SDK; with none,
            // nothing is called.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity != null) {
                Chartboost.onDestroy(activity);
            }
        }
    }
}
