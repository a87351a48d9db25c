/*
 * Registers Vungle as an interstitial source with the stark core. init runs an
 * InterstitialInitTask on the Bolts background executor. loadAd casts the generic parameter and
 * listener to their interstitial types and calls startLoad, which builds one InterstitialAd on the
 * first call and then calls load on it. isSupport reports whether the Vungle SDK class can be
 * found.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;

public class VungleInterstitial extends BaseCustomNetWork {

    private InterstitialAd adImpl;
    String appKey;

    @Override
    public void loadAd(Context context, BaseAdParameter adParameter,
                          CustomNetworkLoadListener listener) {
        // The casts throw ClassCastException if the core passes a parameter or listener that is
        // not for interstitials.
        startLoad(context, (InterstitialParameter) adParameter, (InterstitialLoadListener) listener);

    }

    @Override
    public void init(Context context) {
        super.init(context);
        Task.call(new InterstitialInitTask(this, context), Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public String getSourceTag() {
        // Shared with the reward network; the parse tag below tells the two apart.
        return "vun";
    }

    @Override
    public String getSourceParseTag() {
        return "vun1";
    }

    @Override
    public void destroy() {
        if (adImpl != null) {
            adImpl.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a class or throws, so a missing Vungle SDK lands in the
            // catch and the method returns false.
            if (Class.forName("com.vungle.warren.Vungle") != null) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }

    // The ad instance is created once and reused for later loads.
    public void startLoad(Context context,
                          InterstitialParameter adParameter, InterstitialLoadListener listener) {
        // Because the instance is reused, later calls keep the first call's parameter and
        // listener; the ones passed later are not used.
        if (adImpl == null) {
            if (TextUtils.isEmpty(appKey)) {
                try {
                    // The key falls back to the app manifest's meta-data; if the lookup fails,
                    // appKey stays empty or null and the ad is still built.
                    appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
                } catch (Exception e) {
                }
            }
            adImpl = new InterstitialAd(context, adParameter, listener, appKey);
        }
        adImpl.load();
    }
}
