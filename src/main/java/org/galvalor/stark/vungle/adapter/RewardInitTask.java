/*
 * Starts Vungle for the reward adapter and also serves as the callback Vungle calls when that
 * start ends, so success comes back to this same object. run first fills the adapter's app key
 * from the application's metadata when the key is empty, then calls Vungle.init with this as the
 * callback. Only onSuccess does any work: it pushes the user's consent choice to Vungle.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.openapi.ConsentManager;

/**
 * Starts Vungle for the reward adapter, as InterstitialInitTask does, and then applies consent.
 * Init errors are ignored.
 */
class RewardInitTask implements Runnable, InitCallback {
    final VungleRewardAd adapter;
    final Context context;

    RewardInitTask(VungleRewardAd adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void run() {
        // A key already set on the adapter is kept. If the metadata read throws, the key stays as
        // it was and Vungle.init still runs with it.
        if (TextUtils.isEmpty(adapter.appKey)) {
            try {
                adapter.appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
            } catch (Exception e) {
            }
        }
        Vungle.init(adapter.appKey, context, this);
    }

    // Passes the user's consent choice on to Vungle.
    static void applyConsent() {
        // This method is static because RewardLoadTask also calls it after its own init succeeds.
        if (!ConsentManager.hasUserConsent()) {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
        } else {
            Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
        }
    }

    @Override
    public void onSuccess() {
        applyConsent();
    }

    @Override
    public void onError(final Throwable exception) {
    }

    @Override
    public void onAutoCacheAdAvailable(final String placementId) {
    }
}
