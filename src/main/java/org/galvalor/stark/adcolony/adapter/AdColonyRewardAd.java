/*
 * Adapts AdColony rewarded ads to the stark custom network interface. loadReward reads the app id
 * from manifest meta-data once per adapter, then creates a new AdColonyRewardLoader for every
 * load, and destroy acts only on the latest one. The loader configures AdColony, installs the
 * global reward listener and requests an interstitial. The interstitial listener reports fill,
 * no-fill, open, click and close, and the reward listener forwards completed views through
 * notifyRewarded. onDestroy clears the global reward listener and destroys the held ad.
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
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.reward.BaseRewardAd;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.core.reward.RewardParameter;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.ConsentManager;
import org.galvalor.stark.openapi.RewardTerm;

/**
 * AdColony customer loader
 */
public class AdColonyRewardAd extends BaseCustomNetWork {
    private AdColonyRewardLoader loader;
    /**
     * Cached on the adapter after the first non-empty read and passed to each new loader.
     */
    private String appId;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void loadAd(Context context, BaseAdParameter baseParameter, CustomNetworkLoadListener baseNetworkListener) {
        loadReward(context,(RewardParameter)baseParameter,(RewardLoadListener)baseNetworkListener);
    }

    public void  loadReward(Context context, RewardParameter rewardParameter, RewardLoadListener rewardListener) {
        // A failed read is printed and leaves appId empty, so the loader then fails with
        // NETWORK_INVALID_PARAMETER and does not call AdColony.
        if(TextUtils.isEmpty(appId)){
            try {
                appId = AppUtils.getMetaDataString(context, "reward.sdk.adcolony.appid");
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // A new loader on every call, unlike the interstitial adapter, so each load keeps its own
        // parameter and listener.
        loader = new AdColonyRewardLoader(context,rewardParameter,rewardListener,appId);
        loader.load();
    }


    @Override
    public String getSourceTag() {
        return "ac";
    }


    @Override
    public String getSourceParseTag() {
        return "acr";
    }


    @Override
    public void destroy() {
        if(null != loader){
            loader.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            if(Class.forName("com.adcolony.sdk.AdColony") != null){
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }


    static class AdColonyRewardLoader extends BaseRewardAd<AdColonyRewardLoader> {

        private String appId;
        /**
         * Set on fill and returned by isAdLoaded; show checks the interstitial and its expiry
         * instead.
         */
        private boolean adLoaded;
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private AdColonyInterstitial interstitial;

        public AdColonyRewardLoader(Context context,RewardParameter rewardParameter,RewardLoadListener rewardListener,String appId) {
            super(context,rewardParameter,rewardListener);
            this.appId = appId;
        }

        @Override
        public boolean isAdLoaded() {
            return adLoaded;
        }

        @Override
        public void show() {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An expired or missing ad is skipped silently, with no failure or dismiss
                        // callback.
                        if(null != interstitial && !interstitial.isExpired()){
                            interstitial.show();
                        }

                    }
                });
            }catch (Exception e){

            }

        }

        @Override
        public void onLoad() {

            // The checks run in order: no Activity gives CONTEXT_ERROR, then an empty app id gives
            // NETWORK_INVALID_PARAMETER, and AdColony is configured only when both pass.
            Activity activity = ActivityTracker.getInstance(context).getCurrentActivity();
            if (activity == null) {
                onFailure(AdErrorCode.CONTEXT_ERROR);
            } else if (TextUtils.isEmpty(this.appId)) {
                onFailure(AdErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                boolean gdprRequired = true;
                String gdprConsentString = "0";
                if (ConsentManager.hasUserConsent()) {
                    gdprConsentString = "1";
                }
                AdColony.configure(activity,
                        new AdColonyAppOptions()
                                .setGDPRConsentString(gdprConsentString)
                                .setGDPRRequired(gdprRequired), appId, placementId);
                // AdColony holds a single reward listener, so the most recently loaded loader
                // receives rewards until onDestroy clears it.
                AdColony.setRewardListener(rewardListener);

                // When a live interstitial is already held, no request is made and this call
                // reports neither success nor failure.
                if (null == interstitial || interstitial.isExpired()) {
                    AdColony.requestInterstitial(placementId,interstitialListener);
                }
            }

        }

        @Override
        public void onDestroy() {
            // Clears the shared reward listener, so AdColony no longer holds this loader.
            AdColony.setRewardListener(null);
            if (null != interstitial) {
                interstitial.destroy();
            }
        }

        @Override
        public boolean isExpired() {
            return (null==interstitial?super.isExpired():interstitial.isExpired()) ;
        }

        @Override
        public Boolean canRetry(AdErrorCode errorCode) {
            // Boxed Boolean return; no error code leads to a retry.
            return false;
        }

        @Override
        public BaseRewardAd<AdColonyRewardLoader> wrapAd(AdColonyRewardLoader adRequest) {
            return this;
        }

        private AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                // Only a successful reward (a view watched to the end) is passed on. The amount
                // and name from adColonyReward are not passed on; a default RewardTerm is sent
                // instead.
                if (!adColonyReward.success()) {
                    return;
                }
                notifyRewarded(new RewardTerm());
            }
        };

        private AdColonyInterstitialListener interstitialListener =new AdColonyInterstitialListener() {
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // No fill maps to NETWORK_NO_FILL, which canRetry never retries.
                super.onRequestNotFilled(zone);
                onFailure(AdErrorCode.NETWORK_NO_FILL);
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

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                super.onExpiring(ad);
                // When the held ad is about to expire, a replacement is requested with this same
                // listener, so its fill replaces interstitial and reports success again.
                AdColony.requestInterstitial(placementId,this);
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                notifyAdClicked();
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {

                // The fill is stored as given, and success is reported with the loader itself as
                // the ad, matching wrapAd.
                interstitial = adColonyInterstitial;
                adLoaded = true;
                onSuccess(AdColonyRewardLoader.this);

            }
        };
    }
}
