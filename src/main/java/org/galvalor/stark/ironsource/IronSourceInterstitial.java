/*
 * Adapts IronSource interstitials to the BaseCustomNetWork plug-in shape. initActivity starts SDK
 * initialisation in the background. Each loadAd call builds a new IronSourceInterstitialAd, keeps
 * it in interstitialAd and starts its load, so destroy reaches only the most recent ad.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.content.Context;

import bolts.Task;

import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;

public class IronSourceInterstitial extends BaseCustomNetWork {

    private IronSourceInterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, BaseAdParameter parameter, CustomNetworkLoadListener listener) {
        // The casts assume the caller passes interstitial parameter and listener types; any other
        // type throws ClassCastException here.
        loadInterstitial(context, (InterstitialParameter) parameter, (InterstitialLoadListener) listener);
    }

    @Override
    public void initActivity(Activity activity) {
        if (activity != null) {
            Task.call(new InterstitialInitTask(this, activity), Task.BACKGROUND_EXECUTOR);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return "is";
    }

    @Override
    public String getSourceParseTag() {
        return "is1";
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Support depends on whether the IronSource class can be loaded. Any Throwable, such as the
     * class being absent, yields false.
     */
    @Override
    public boolean isSupport() {
        try {
            Class<?> aClass = Class.forName("com.ironsource.mediationsdk.IronSource");
            if (aClass != null) return true;
        } catch (Throwable e) {}
        return false;
    }

    public void loadInterstitial(Context context, InterstitialParameter adParameter, InterstitialLoadListener listener) {
        interstitialAd = new IronSourceInterstitialAd(context, adParameter, listener);
        interstitialAd.load();
    }

}
