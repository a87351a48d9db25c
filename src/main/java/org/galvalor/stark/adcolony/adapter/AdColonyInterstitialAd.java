/*
 * Adapts AdColony interstitials to the stark custom network interface. loadAd casts the generic
 * parameter and listener to their interstitial types and passes them to one
 * AdColonyInterstitialLoader, created on the first load and reused afterwards. The loader
 * configures AdColony with the current Activity, the manifest app id and the GDPR consent string,
 * then requests an ad. Its AdColony listener turns fill, no-fill, open, click and close into the
 * base class success, failure and notify calls. show and the fill callback share state through
 * adLoaded and interstitial.
 */
package org.galvalor.stark.adcolony.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentManager;

/**
 * AdColony customer loader
 */
public class AdColonyInterstitialAd extends BaseCustomNetWork {

    /**
     * Created on the first load and reused later, so the context, parameter and listener from that
     * first call stay in effect.
     */
    private AdColonyInterstitialLoader loader;

    @Override
    public void loadAd(Context context, BaseAdParameter baseParameter, CustomNetworkLoadListener baseNetworkListener) {
        // The casts throw ClassCastException unless the caller passes interstitial types.
        loadInterstitial(context, (InterstitialParameter) baseParameter, (InterstitialLoadListener) baseNetworkListener);
    }


    @Override
    public String getSourceTag() {
        return "ac";
    }


    @Override
    public String getSourceParseTag() {
        return "ac1";
    }


    /**
     * Releases the current AdColony interstitial but keeps the loader, so the next load reuses it.
     */
    @Override
    public void destroy() {
        if (null != loader) {
            loader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Returns true when the AdColony SDK class can be loaded; any Throwable, including a
            // missing class, yields false.
            if (Class.forName("com.adcolony.sdk.AdColony") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void loadInterstitial(Context context,InterstitialParameter parameter, InterstitialLoadListener listener) {
        if (null == loader) {
            loader = new AdColonyInterstitialLoader(context, parameter, listener);
        }
        loader.load();
    }


    static class AdColonyInterstitialLoader extends BaseInterstitialAd<AdColonyInterstitial> {
        private String appId;
        private Context context;
        /**
         * Set only in onRequestFilled and cleared at the start of each onLoad; show checks it
         * together with interstitial.
         */
        private boolean adLoaded;
        /**
         * Bound to the main looper, so posted show calls run on the UI thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private AdColonyInterstitial interstitial;

        public AdColonyInterstitialLoader(Context context, InterstitialParameter interstitialParameter, InterstitialLoadListener interstitialListener) {
            super(context, interstitialParameter, interstitialListener);
            this.context = context;
        }

        @Override
        public boolean isAdLoaded() {
            return adLoaded;
        }

        @Override
        public void show() {
            try {
                // Posting returns at once and the check runs later, so a show before fill does
                // nothing and reports nothing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != interstitial && adLoaded) {
                            interstitial.show();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void destroy() {
            if (null != interstitial) {
                interstitial.destroy();
            }
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onLoad() {
            // Cleared first so isAdLoaded reports false while the new request is pending.
            adLoaded =false;
            // The app id is read from manifest meta-data and kept once non-empty; an exception
            // leaves it empty and the request still goes ahead with that value.
            if(TextUtils.isEmpty(appId)){
                try {
                    appId = AppUtils.getMetaDataString(context, "reward.sdk.adcolony.appid");
                }catch (Exception e){

                }
            }

            // AdColony.configure needs an Activity; without a tracked current one the load fails
            // at once with CONTEXT_ERROR.
            final Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if(null == activity){
                onFailure(AdErrorCode.CONTEXT_ERROR);
            }else{
                boolean gdprRequired = true;
                String gdprConsentString = "0";
                // GDPR is always marked required; given consent sends "1", otherwise "0".
                if (ConsentManager.hasUserConsent()) {
                    gdprConsentString = "1";
                }
                AdColony.configure(activity, new AdColonyAppOptions().setGDPRConsentString(gdprConsentString).setGDPRRequired(gdprRequired), appId, getPlacementId());
                AdColony.requestInterstitial(getPlacementId(), listener);
            }
        }

        @Override
        public boolean isExpired() {
            // Before any fill the base class decides expiry; afterwards the held AdColony ad
            // decides it.
            return (null == interstitial ? super.isExpired() : interstitial.isExpired());
        }

        @Override
        public boolean canRetry(AdErrorCode errorCode) {
            // No error code leads to a retry.
            return false;
        }

        @Override
        public BaseInterstitialAd<AdColonyInterstitial> wrapAd(AdColonyInterstitial interstitial) {
            // The loader itself serves as the wrapped ad, and show and destroy act on its stored
            // interstitial.
            return this;
        }

        /**
         * Instance field set when the loader is constructed, so it exists by the time onLoad
         * passes it to requestInterstitial.
         */
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {

                // A null fill is ignored, so neither success nor failure is reported for it.
                if (adColonyInterstitial != null) {
                    interstitial = adColonyInterstitial;
                    adLoaded = true;
                    onSuccess(interstitial);
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                notifyAdClicked();
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                notifyAdDisplayed();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                notifyAdDismissed();
            }

            // No fill maps to NETWORK_NO_FILL, which canRetry never retries.
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                onFailure(AdErrorCode.NETWORK_NO_FILL);
            }
        };

    }
}
