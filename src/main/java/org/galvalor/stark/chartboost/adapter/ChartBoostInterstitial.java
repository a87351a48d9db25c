/*
 * Loads and shows a Chartboost interstitial through the shared ad framework. startLoad creates a
 * ChartboostInterstitialAd and calls load, which leads to onLoad. That needs the current activity
 * from ActivityTracker and the app key and signature from manifest meta-data; it starts the SDK,
 * installs this ad's delegate and caches the placement. The delegate turns cache results into
 * onSuccess or onFailure. show later records the ad in the ChartboostAdHolder, which the rewarded
 * adapter also uses, and resets the single SDK delegate. Display, click and dismiss callbacks
 * reach that held ad only when their location matches the placement.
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
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialParameter;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.openapi.ActivityTracker;

@SuppressLint("LongLogTag")
public class ChartBoostInterstitial extends BaseCustomNetWork {


    /**
     * Holds the most recently started ad; each startLoad replaces it, and only the current one is
     * destroyed by destroy.
     */
    private ChartboostInterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, BaseAdParameter adParameter, CustomNetworkLoadListener customNetworkLoadListener) {
        startLoad(context, (InterstitialParameter) adParameter, (InterstitialLoadListener) customNetworkLoadListener);
    }

    @Override
    public String getSourceTag() {
        return "cb";
    }

    @Override
    public String getSourceParseTag() {
        // The parse tag "cb1" distinguishes this adapter from the rewarded one, which shares the
        // source tag "cb".
        return "cb1";
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName throws rather than returning null when the class is absent, so the
            // catch is what produces false; catching Throwable also covers linkage errors.
            if (Class.forName("com.chartboost.sdk.Chartboost") != null)
                return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public void startLoad(Context context, InterstitialParameter request, InterstitialLoadListener listener) {
        interstitialAd = new ChartboostInterstitialAd(context, request, listener);
        interstitialAd.load();
    }

    static class ChartboostInterstitialAd extends BaseInterstitialAd<ChartboostInterstitialAd> {
        private String appId;
        private String appSign;
        /**
         * Bound to the main looper so show always calls the SDK from the main thread.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Each ad has its own delegate, but the SDK holds one delegate at a time, so whichever ad
         * called setDelegate last receives all callbacks.
         */
        public ChartboostDelegate delegate = new ChartboostDelegate() {

            @Override
            public void didCacheInterstitial(String location) {
                // Success is reported for any cached location, without comparing it to this ad's
                // placement.
                onSuccess(ChartboostInterstitialAd.this);
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError cbImpressionError) {
                AdErrorCode adError;
                // Four SDK errors map to specific codes, and every other impression error becomes
                // UNSPECIFIED.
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
            public void didDismissInterstitial(String location) {
                // Forwarded only to the ad stored by show, and only when the callback's location
                // equals this ad's placement id.
                if ((ChartboostAdHolder.interstitialAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.interstitialAd.notifyAdDismissed();
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
            }

            @Override
            public void didClickInterstitial(String location) {
                if ((ChartboostAdHolder.interstitialAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.interstitialAd.notifyAdClicked();
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                if ((ChartboostAdHolder.interstitialAd != null) && location.equals(placementId)) {
                    ChartboostAdHolder.interstitialAd.notifyAdDisplayed();
                }
            }
        };
        private Context context;

        public ChartboostInterstitialAd(Context context, InterstitialParameter request, InterstitialLoadListener listener) {
            super(context, request, listener);
            this.context = context;
        }


        /*
         * load ad from sdk
         */
        @Override
        public void onLoad() {
            // Without a current activity, loading fails with CONTEXT_ERROR before any SDK call is
            // made.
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

            // The order matters: the SDK is started with the credentials, its automatic activity
            // callbacks are turned off so onCreate and onStart are called here by hand, and the
            // delegate is set before caching so the cache result reaches this ad.
            Chartboost.startWithAppId(activity, appId, appSign);

            Chartboost.setActivityCallbacks(false);
            Chartboost.setDelegate(delegate);
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            Chartboost.setLoggingLevel(CBLogging.Level.ALL);
            // Caching is asynchronous; the outcome arrives later through didCacheInterstitial or
            // didFailToLoadInterstitial.
            Chartboost.cacheInterstitial(getPlacementId());
        }

        @Override
        public BaseInterstitialAd<ChartboostInterstitialAd> wrapAd(ChartboostInterstitialAd ad) {
            // The ad is its own wrapper, consistent with the delegate passing this ad to
            // onSuccess.
            return this;
        }

        @Override
        public boolean canRetry(AdErrorCode adErrorCode) {
            // Load failures are never retried for this network.
            return false;
        }

        /*
         * destroy sdk ad resource
         */
        @Override
        public void onDestroy() {
            // Uses whichever activity is current at destroy time, which need not be the one used
            // for loading; without one, the SDK is not told anything.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity != null) {
                Chartboost.onDestroy(activity);
            }
        }

        /*
         * check sdk ad is ready or not
         * @return if ad is ready to be shown
         */
        @Override
        public boolean isAdLoaded() {
            // Readiness is queried from the SDK by placement each time, not kept in a local flag.
            return Chartboost.hasInterstitial(placementId);
        }

        /*
         * show ad from sdk
         */
        @Override
        public void show() {
            try {
                // Posted to the main looper. The ad is stored in ChartboostAdHolder and its delegate
                // set again just before showing (a rewarded load may have replaced it), so the
                // callbacks reach it. If the interstitial is no longer cached when this runs,
                // nothing is shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Chartboost.hasInterstitial(getPlacementId())) {
                            ChartboostAdHolder.interstitialAd = ChartboostInterstitialAd.this;
                            Chartboost.setDelegate(delegate);
                            Chartboost.showInterstitial(getPlacementId());
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }
    }
}
