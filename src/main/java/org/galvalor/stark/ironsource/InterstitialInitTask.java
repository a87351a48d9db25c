/*
 * Reads the IronSource app key from the application's manifest metadata and, only when one is
 * found, initialises the demand-only SDK for the interstitial unit with the given activity.
 * IronSourceInterstitial.initActivity runs it on a background executor.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;

class InterstitialInitTask implements Callable<Void> {

    final Activity activity;

    final IronSourceInterstitial interstitial;

    InterstitialInitTask(IronSourceInterstitial interstitial, Activity activity) {
        this.interstitial = interstitial;
        this.activity = activity;
    }

    @Override
    public Void call() throws Exception {
        return initIronSource();
    }

    public Void initIronSource() {
        String appKey = null;
        // Any exception while reading the metadata leaves appKey null, so the isEmpty check skips
        // initialisation.
        try {
            appKey =
                    AppUtils.getMetaDataString(
                            activity.getApplicationContext(),
                            "com.ironsource.sdk.appKey");
        } catch (Exception e) {}
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
        }
        return null;
    }
}
