/*
 * Exercises the Vungle, IronSource, Chartboost and AdColony adapters, each in interstitial and
 * rewarded form, through the calls a host makes: init, loadAd with a JSON parameter, show once
 * loaded, and destroy. Rec collects listener events in a queue, and next drains it while idling
 * the main looper, so callbacks posted there are seen. The error tests fetch, by reflection, the
 * callbacks each adapter registered with its SDK, feed them codes, and check the AdErrorCode each
 * code is mapped to.
 */
package org.galvalor.stark;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError.CBImpressionError;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.galvalor.stark.adcolony.adapter.AdColonyInterstitialAd;
import org.galvalor.stark.adcolony.adapter.AdColonyRewardAd;
import org.galvalor.stark.chartboost.adapter.ChartBoostInterstitial;
import org.galvalor.stark.chartboost.adapter.ChartBoostRewardAd;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.BaseAdParameter;
import org.galvalor.stark.core.BaseCustomNetWork;
import org.galvalor.stark.core.interstitial.BaseInterstitialAd;
import org.galvalor.stark.core.interstitial.InterstitialLoadListener;
import org.galvalor.stark.core.interstitial.InterstitialParameter;
import org.galvalor.stark.core.reward.BaseRewardAd;
import org.galvalor.stark.core.reward.RewardLoadListener;
import org.galvalor.stark.core.reward.RewardParameter;
import org.galvalor.stark.ironsource.IronSourceInterstitial;
import org.galvalor.stark.ironsource.IronSourceRewardAd;
import org.galvalor.stark.openapi.ActivityTracker;
import org.galvalor.stark.openapi.RewardTerm;
import org.galvalor.stark.vungle.adapter.VungleInterstitial;
import org.galvalor.stark.vungle.adapter.VungleRewardAd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The eight ad-network adapters as a host app drives them. The SDK stand-ins keep static state,
 * so each test uses its own placement ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The listener's events in order; a failure is recorded as its code's name. */
    static class Rec implements InterstitialLoadListener, RewardLoadListener {
        /**
         * A blocking queue is used because awaitStart expects the network to start on a background
         * thread. ad is volatile for the same reason; it holds the last ad loaded.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        volatile Object ad;

        public void onAdLoaded(BaseInterstitialAd<?> a) { ad = a; events.add("loaded"); }
        public void onAdLoaded(BaseRewardAd<?> a) { ad = a; events.add("loaded"); }
        /**
         * The code's name is recorded so assertions can compare failures as plain strings such as
         * NETWORK_NO_FILL.
         */
        public void onAdLoadFailed(AdErrorCode code) { events.add(code.name()); }
        public void onAdDisplayed() { events.add("displayed"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdDismissed() { events.add("dismissed"); }
        public void onRewarded(RewardTerm term) { events.add("rewarded"); }

        /** The next n events (fewer after 5 s), idling the main looper meanwhile. */
        List<String> next(int n) throws InterruptedException {
            List<String> got = new ArrayList<>();
            // The 5 s deadline covers all n events together, not each one, so any call returns
            // within about 5 s.
            long end = System.currentTimeMillis() + 5000;
            while (got.size() < n && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // Each 10 ms poll alternates with an idle, so events posted to the main looper and
                // events added from other threads are both caught.
                String e = events.poll(10, TimeUnit.MILLISECONDS);
                if (e != null) got.add(e);
            }
            return got;
        }
    }

    /**
     * Replaces the app's metadata with the given pairs. With no arguments the metadata is empty,
     * which the key-less error tests rely on.
     */
    private void metaData(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) b.putString(keysAndValues[i], keysAndValues[i + 1]);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = b;
    }

    private Activity foreground() {
        ActivityTracker.getInstance(app);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Rec load(BaseCustomNetWork a, String pid) throws Exception {
        // The parameter type follows the adapter's class name: a name containing Reward gets a
        // RewardParameter.
        BaseAdParameter p = a.getClass().getSimpleName().contains("Reward")
                ? new RewardParameter() : new InterstitialParameter();
        // A null pid sends {}, so the adapter sees no ad_pid at all.
        p.mClassData = pid == null ? "{}" : "{\"ad_pid\":\"" + pid + "\"}";
        Rec r = new Rec();
        a.loadAd(app, p, r);
        return r;
    }

    /** Load, show once loaded, destroy; asserts the events after loaded. */
    private void hostRun(BaseCustomNetWork a, String tags, String pid, String... seq) throws Exception {
        assertTrue(a.isSupport());
        // The tags are compared as sourceTag/sourceParseTag, for example vun/vun1 for the Vungle
        // interstitial.
        assertEquals(tags, a.getSourceTag() + "/" + a.getSourceParseTag());
        Rec r = load(a, pid);
        assertEquals(asList("loaded"), r.next(1));
        // r.ad holds whichever kind of ad was loaded, so it is cast to the matching base class
        // before show is called.
        if (r.ad instanceof BaseInterstitialAd) ((BaseInterstitialAd<?>) r.ad).show();
        else ((BaseRewardAd<?>) r.ad).show();
        assertEquals(asList(seq), r.next(seq.length));
        a.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy and an idle, no late event may remain in the queue.
        assertTrue(r.events.isEmpty());
    }

    /** The network starts on a background thread: load until it fills (bounded). */
    private void awaitStart(BaseCustomNetWork a, String pid) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!load(a, pid).next(1).contains("loaded")) assertTrue(System.currentTimeMillis() < end);
    }

    /** A field the code keeps (the callback an SDK holds); a Class for a static one. */
    private static Object field(Object o, String name) throws Exception {
        // Passing a Class reads a static field of that class. Otherwise an instance field is read,
        // looked up on the object's own class only, not on its superclasses.
        Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o instanceof Class ? null : o);
    }

    @Test
    public void vungleInterstitial() throws Exception {
        metaData("com.vungle.app.key", "vk");
        VungleInterstitial a = new VungleInterstitial();
        a.init(app);
        // Interstitial runs end with displayed and then dismissed. Rewarded runs add rewarded
        // between the two.
        hostRun(a, "vun/vun1", "vi", "displayed", "dismissed");
    }

    @Test
    public void vungleReward() throws Exception {
        metaData("com.vungle.app.key", "vk");
        VungleRewardAd a = new VungleRewardAd();
        a.init(app);
        hostRun(a, "vun/vr", "vr", "displayed", "rewarded", "dismissed");
    }

    @Test
    public void ironSourceInterstitial() throws Exception {
        metaData("com.ironsource.sdk.appKey", "ik");
        IronSourceInterstitial a = new IronSourceInterstitial();
        a.init(app);
        // Before initActivity the load fails with SERVER_ERROR; the rewarded adapter below fails
        // with NETWORK_NO_FILL. Loads succeed only after an activity is given.
        assertEquals(asList("SERVER_ERROR"), load(a, "isi").next(1));
        a.initActivity(foreground());
        awaitStart(a, "isi");
        hostRun(a, "is/is1", "isi", "displayed", "dismissed");
    }

    @Test
    public void ironSourceReward() throws Exception {
        metaData("com.ironsource.sdk.appKey", "ik");
        IronSourceRewardAd a = new IronSourceRewardAd();
        a.init(app);
        assertEquals(asList("NETWORK_NO_FILL"), load(a, "isr").next(1));
        a.initActivity(foreground());
        awaitStart(a, "isr");
        hostRun(a, "is/isr", "isr", "displayed", "rewarded", "dismissed");
    }

    @Test
    public void chartboostInterstitial() throws Exception {
        metaData("chartboost_api_appkey", "ck", "chartboost_api_appsign", "cs");
        foreground();
        ChartBoostInterstitial a = new ChartBoostInterstitial();
        a.init(app);
        hostRun(a, "cb/cb1", "cbi", "displayed", "dismissed");
        // A rewarded load after an interstitial's: the interstitial still hears its own show.
        Rec r = load(a, "cbd");
        // r holds the interstitial loaded under cbd. A rewarded load for the same id comes after
        // it and must not take over its show events.
        assertEquals(asList("loaded"), r.next(1));
        assertEquals(asList("loaded"), load(new ChartBoostRewardAd(), "cbd").next(1));
        ((BaseInterstitialAd<?>) r.ad).show();
        assertEquals(asList("displayed", "dismissed"), r.next(2));
    }

    @Test
    public void chartboostReward() throws Exception {
        metaData("chartboost_api_appkey", "ck", "chartboost_api_appsign", "cs");
        foreground();
        ChartBoostRewardAd a = new ChartBoostRewardAd();
        a.init(app);
        hostRun(a, "cb/cbr", "cbr", "displayed", "rewarded", "dismissed");
    }

    @Test
    public void adColonyInterstitial() throws Exception {
        metaData("reward.sdk.adcolony.appid", "ac");
        foreground();
        AdColonyInterstitialAd a = new AdColonyInterstitialAd();
        a.init(app);
        hostRun(a, "ac/ac1", "aci", "displayed", "dismissed");
        // Without the user's consent GDPR still applies.
        assertTrue((Boolean) field(field(AdColony.class, "appOptions"), "gdprRequired"));
    }

    @Test
    public void adColonyReward() throws Exception {
        metaData("reward.sdk.adcolony.appid", "ac");
        foreground();
        AdColonyRewardAd a = new AdColonyRewardAd();
        a.init(app);
        hostRun(a, "ac/acr", "acr", "displayed", "rewarded", "dismissed");
        assertTrue((Boolean) field(field(AdColony.class, "appOptions"), "gdprRequired"));
    }

    @Test
    public void vungleErrors() throws Exception {
        // Without an app key Vungle fails to start, and the load reports it.
        metaData();
        for (BaseCustomNetWork a : new BaseCustomNetWork[] {new VungleInterstitial(), new VungleRewardAd()}) {
            // The adapters are not even initialized here, and with no key each load reports
            // NETWORK_INVALID_PARAMETER.
            assertEquals(asList("NETWORK_INVALID_PARAMETER"), load(a, "vn").next(1));
        }
        metaData("com.vungle.app.key", "vk");
        for (BaseCustomNetWork a : new BaseCustomNetWork[] {new VungleInterstitial(), new VungleRewardAd()}) {
            a.init(app);
            // The null-pid load fails first with NETWORK_INVALID_PARAMETER, which is why six
            // events are expected for only five codes.
            Rec r = load(a, null);
            // adImpl is the adapter's inner ad object. Its loadCallback is what was handed to
            // Vungle, so calling it acts as Vungle would.
            Object ad = field(a, "adImpl");
            LoadAdCallback load = (LoadAdCallback) field(ad, "loadCallback");
            for (int code : new int[] {0, 1, 8, 9, 2}) load.onError("ve", new VungleException(code));
            assertEquals(asList("NETWORK_INVALID_PARAMETER", "NETWORK_INVALID_PARAMETER", "NETWORK_NO_FILL",
                    "LOAD_TOO_FREQUENTLY", "AD_SOURCE_NOT_INIT", "UNSPECIFIED"), r.next(6));
        }
        // A rewarded view left before its end: shown and closed, no reward.
        VungleRewardAd a = new VungleRewardAd();
        Rec r = load(a, "vu");
        assertEquals(asList("loaded"), r.next(1));
        // onAdEnd with completion false gives displayed and dismissed but no rewarded event.
        PlayAdCallback play = (PlayAdCallback) field(field(a, "adImpl"), "playCallback");
        play.onAdStart("vu");
        play.onAdEnd("vu", false, false);
        assertEquals(asList("displayed", "dismissed"), r.next(2));
        assertTrue(r.events.isEmpty());
    }

    @Test
    public void ironSourceErrorCodes() throws Exception {
        Rec i = load(new IronSourceInterstitial(), "ise");
        // Only the load matters here: it makes the adapter register its listener in IronSource's
        // static field, which is read back next.
        i.next(1);
        ISDemandOnlyInterstitialListener il =
                (ISDemandOnlyInterstitialListener) field(IronSource.class, "interstitialListener");
        Rec r = load(new IronSourceRewardAd(), "ise");
        r.next(1);
        ISDemandOnlyRewardedVideoListener rl =
                (ISDemandOnlyRewardedVideoListener) field(IronSource.class, "rewardedVideoListener");
        // The same five codes go to both listeners. The interstitial maps 526 to
        // ERROR_CAPPED_PER_SESSION and 524 to UNSPECIFIED. The rewarded maps the generic code to
        // UNSPECIFIED and 524 to ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT.
        for (int code : new int[] {IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, IronSourceError.ERROR_CODE_GENERIC,
                IronSourceError.ERROR_NO_INTERNET_CONNECTION, 526, 524}) {
            il.onInterstitialAdShowFailed("ise", new IronSourceError(code, "e"));
            rl.onRewardedVideoAdShowFailed("ise", new IronSourceError(code, "e"));
        }
        assertEquals(asList("NETWORK_NO_FILL", "SERVER_ERROR", "CONNECTION_ERROR", "ERROR_CAPPED_PER_SESSION",
                "UNSPECIFIED"), i.next(5));
        assertEquals(asList("NETWORK_NO_FILL", "UNSPECIFIED", "CONNECTION_ERROR", "ERROR_CAPPED_PER_SESSION",
                "ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT"), r.next(5));
    }

    @Test
    public void chartboostErrors() throws Exception {
        metaData("chartboost_api_appkey", "ck");
        BaseCustomNetWork[] ads = {new ChartBoostInterstitial(), new ChartBoostRewardAd()};
        // Before any activity is set up, both loads end in CONTEXT_ERROR.
        for (BaseCustomNetWork a : ads) assertEquals(asList("CONTEXT_ERROR"), load(a, "cbe").next(1));
        foreground();
        for (BaseCustomNetWork a : ads) {
            Rec r = load(a, "cbe");
            boolean reward = a instanceof ChartBoostRewardAd;
            // The delegate is kept on the adapter's inner ad object, named rewardAd or
            // interstitialAd by kind.
            ChartboostDelegate d = (ChartboostDelegate) field(field(a, reward ? "rewardAd" : "interstitialAd"), "delegate");
            // Every CBImpressionError constant is sent in declaration order. Only the first six
            // results are checked, and two of them map to NETWORK_INVALID_PARAMETER.
            for (CBImpressionError e : CBImpressionError.values()) {
                if (reward) d.didFailToLoadRewardedVideo("cbe", e);
                else d.didFailToLoadInterstitial("cbe", e);
            }
            assertEquals(asList("NETWORK_INVALID_PARAMETER", "CONNECTION_ERROR", "NETWORK_NO_FILL",
                    "LOAD_TOO_FREQUENTLY", "NETWORK_INVALID_PARAMETER", "UNSPECIFIED"), r.next(6));
        }
    }

    @Test
    public void adColonyErrors() throws Exception {
        AdColonyRewardAd reward = new AdColonyRewardAd();
        // Before any activity both AdColony adapters answer CONTEXT_ERROR.
        assertEquals(asList("CONTEXT_ERROR"), load(new AdColonyInterstitialAd(), "ace").next(1));
        assertEquals(asList("CONTEXT_ERROR"), load(reward, "ace").next(1));
        foreground();
        Rec r = load(reward, "ace");
        assertEquals(asList("NETWORK_INVALID_PARAMETER"), r.next(1));
        // A view closed early: AdColony reports an unsuccessful reward, which grants none.
        Constructor<AdColonyReward> unsuccessful = AdColonyReward.class.getDeclaredConstructor(boolean.class);
        // AdColonyReward's boolean constructor is not public, so reflection is used to build the
        // false instance.
        unsuccessful.setAccessible(true);
        ((AdColonyRewardListener) field(field(reward, "loader"), "rewardListener")).onReward(unsuccessful.newInstance(false));
        assertTrue(r.events.isEmpty());
    }
}
