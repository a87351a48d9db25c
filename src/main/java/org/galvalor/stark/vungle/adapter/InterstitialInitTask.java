package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.Vungle;

import java.util.concurrent.Callable;

import org.galvalor.stark.common.AppUtils;

/**
 * Starts Vungle for the interstitial adapter. The app key comes from manifest meta-data while the
 * adapter holds none; a failed read leaves it empty, and Vungle then reports the init error.
 */
class InterstitialInitTask implements Callable<Void> {
    final VungleInterstitial adapter;
    final Context context;

    InterstitialInitTask(VungleInterstitial adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public Void call() {
        if (TextUtils.isEmpty(adapter.appKey)) {
            try {
                adapter.appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
            } catch (Exception e) {
            }
        }
        Vungle.init(adapter.appKey, context, new InterstitialInitCallback(this));
        return null;
    }
}
