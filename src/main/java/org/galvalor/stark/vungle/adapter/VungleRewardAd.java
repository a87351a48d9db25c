/*
 * Registers Vungle as a rewarded video source with the stark core. A static five-thread pool
 * shared by all instances runs the RewardInitTask from init and, through RewardedAd.onLoad, each
 * load task. Unlike the interstitial network, startLoad builds a fresh RewardedAd on every call
 * and replaces the previous one. Each load therefore uses its own parameter and listener.
 */
package org.galvalor.stark.vungle.adapter;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.galvalor.stark.common.AppUtils;
import org.galvalor.stark.core.CustomNetworkLoadListener;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.core.reward.RewardParameter;

public class VungleRewardAd extends BaseCustomNetWork {
    /**
     * Static, so one pool of five threads serves every network instance and every ad it creates.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(5);
    private RewardedAd adImpl;
    String appKey;

    @Override
    public void loadAd(Context context, BaseAdParameter adParameter,
                          CustomNetworkLoadListener listener) {
        // The casts throw ClassCastException if the core passes a parameter or listener that is
        // not for rewarded ads.
        startLoad(context, (RewardParameter) adParameter, (RewardLoadListener) listener);

    }

    @Override
    public void init(Context context) {
        super.init(context);
        executor.execute(new RewardInitTask(this, context));
    }

    @Override
    public String getSourceTag() {
        return "vun";
    }

    @Override
    public String getSourceParseTag() {
        return "vr";
    }


    @Override
    public void destroy() {
        if (adImpl != null) {
            // Destroys only the ad built by the most recent startLoad.
            adImpl.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a class or throws, so a missing Vungle SDK lands in the
            // catch and gives false.
            if (Class.forName("com.vungle.warren.Vungle") != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public void startLoad(Context context,
                          RewardParameter adParameter, RewardLoadListener listener) {

        // The manifest key is read only while appKey is empty, so a key found once is kept for
        // later loads.
        if (TextUtils.isEmpty(appKey)) {
            try {
                appKey = AppUtils.getMetaDataString(context, "com.vungle.app.key");
            } catch (Exception e) {
            }
        }
        // Each call replaces any previous ad with a new one built from this call's parameter and
        // listener.
        adImpl = new RewardedAd(context, adParameter, listener, appKey);
        adImpl.load();
    }
}
