/*
 * Reads the IronSource app key from the application's manifest metadata and, when present,
 * initialises the demand-only SDK for the rewarded-video unit only.
 * IronSourceRewardAd.initActivity runs it on a background executor.
 */
package org.galvalor.stark.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;

class RewardInitTask implements Callable<Void> {
    final IronSourceRewardAd rewardAd;
    final Activity activity;

    RewardInitTask(IronSourceRewardAd rewardAd, Activity activity) {
        this.rewardAd = rewardAd;
        this.activity = activity;
    }

    @Override
    public Void call() throws Exception {
        return initRewardSdk();
    }

    public Void initRewardSdk() {
        String appKey = null;
        try {
            appKey =
                    AppUtils.getMetaDataString(
                            activity.getApplicationContext(),
                            "com.ironsource.sdk.appKey");
        } catch (Exception e) {}

        // A missing key or a failed metadata read leaves appKey empty or null, and then no
        // initialisation happens.
        if (!TextUtils.isEmpty(appKey)) {
            IronSource.initISDemandOnly(activity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        }
        return null;
    }
}
