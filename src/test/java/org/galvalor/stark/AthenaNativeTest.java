/*
 * Robolectric tests for the AthenaNative adapter, run against a local HttpServer that serves
 * canned offer JSON chosen by the request's ad_pid. Before each test the server starts on a free
 * port and its URL is written as offer.url into stark_global.prop. The global config singleton is
 * then dropped and the adapter initialised, so it reads that URL. The load helper fills a
 * StaticAdParameter, starts a load with a Recorder as listener and pumps the main looper until a
 * result arrives. The first test follows one ad through rendering, one impression and one click;
 * the second covers each failure code, the backup offer and a load that outlasts its timeout.
 */
package org.galvalor.stark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.galvalor.stark.athena.adapter.AthenaNative;
import org.galvalor.stark.common.image.ImageLoadFactory;
import org.galvalor.stark.config.StarkGlobalConfig;
import org.galvalor.stark.core.AdErrorCode;
import org.galvalor.stark.core.cache.AdCacheManager;
import org.galvalor.stark.core.loader.BaseStaticNativeAd;
import org.galvalor.stark.core.loader.LoadListener;
import org.galvalor.stark.core.loader.NativeViewHolder;
import org.galvalor.stark.core.loader.StaticAdParameter;
import org.galvalor.stark.core.offer.OfferManager;
import org.galvalor.stark.core.offer.dao.OfferDao;
import org.galvalor.stark.core.offer.model.OfferRecords;
import org.galvalor.stark.openapi.AdIconView;
import org.galvalor.stark.openapi.NativeEventListener;
import org.galvalor.stark.openapi.ViewBinder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AthenaNativeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Maps ad pid to response body; concurrent because server threads read it while the test
     * thread writes.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * Holds every "slow" request open until counted down, which lets a test push a load past its
     * timeout.
     */
    private final CountDownLatch slow = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    /**
     * Serves as both the load listener and the ad's event listener, so one object records the
     * loaded ad or error plus impression and click counts.
     */
    static class Recorder implements LoadListener, NativeEventListener {
        BaseStaticNativeAd<?> ad;
        AdErrorCode error;
        int loads, impressions, clicks;

        public void onAdLoaded(BaseStaticNativeAd<?> ad) { this.ad = ad; loads++; }
        public void onAdLoadFailed(AdErrorCode errorCode) { error = errorCode; }
        public void onAdImpressed() { impressions++; }
        public void onAdClicked() { clicks++; }
    }

    /** Serves bodies[ad_pid]; "slow" answers only after the latch opens. Names it in stark_global.prop. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // A query of "ad_pid=p1" yields "p1"; with no query the pid is empty and an empty body
            // is served.
            String pid = query == null ? "" : query.replace("ad_pid=", "");
            try {
                if (pid.equals("slow")) slow.await();
            } catch (InterruptedException ignored) {
            }
            byte[] body = bodies.getOrDefault(pid, "").getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body, while 0 would mean chunked, so an
            // unknown pid gets an empty response.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "stark_global.prop"))) {
            w.write("offer.url=" + base + "/offers\n");
        }
        // The config is read once per process; each test stands for a fresh one with its own server.
        Field instance = StarkGlobalConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Runs after the singleton is dropped, so init sees this test's stark_global.prop.
        new AthenaNative().init(app);
    }

    @After
    public void stopServer() {
        // Releasing the latch first frees any handler thread still waiting on a slow request
        // before the server stops.
        slow.countDown();
        server.stop(0);
    }

    private static String offer(String title, long expireTime, String trackingUrl) {
        return "{\"title\":\"" + title + "\",\"sourceType\":\"4\",\"expireTime\":" + expireTime
                + ",\"creatives\":[{\"link\":\"https://s.test/" + title + "\",\"firstImage\":\"https://s.test/"
                + title + ".png\",\"logo\":\"https://s.test/" + title + "-icon.png\"}],"
                + "\"appPackageNames\":[\"com.example.game\"],\"trackingUrls\":[\"" + trackingUrl + "\"]}";
    }

    /**
     * Uses 5000 ms only when the caller left timeout at 0. For "slow" it returns at once, since
     * waiting would block until the latch opens; the caller then drives the timeout itself.
     */
    private Recorder load(String classData, String pid, StaticAdParameter param) throws Exception {
        param.mClassData = classData;
        param.placementId = pid;
        param.adPositionId = "pos";
        if (param.timeout == 0) param.timeout = 5000;
        Recorder recorder = new Recorder();
        new AthenaNative().loadAd(app, param, recorder);
        if (!pid.equals("slow")) await(() -> recorder.ad != null || recorder.error != null);
        return recorder;
    }

    /**
     * Pumps the main looper and sleeps 10 ms up to 500 times, about five seconds, then asserts, so
     * a condition that never holds fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loadsRendersAndCountsOneImpressionAndOneClick() throws Exception {
        // The response nests offers as offerGroups, an array of arrays; here one group holds one
        // offer.
        bodies.put("p1", "{\"offerGroups\":[[" + offer("Title", 0, base + "/track?o=1") + "]]}");
        // Registering the recorder makes prepare ask it, not Glide, for images, so the requested
        // URLs can be checked.
        ImageLoadFactory.INSTANCE.putImageLoader(ImageLoadFactoryTest.RecordingLoader.class);
        StaticAdParameter param = new StaticAdParameter();
        Recorder r = load("{\"ad_pid\":\"p1\"}", "p1", param);

        AthenaNative.AthenaNativeAd ad = (AthenaNative.AthenaNativeAd) r.ad;
        assertEquals("Title", ad.getTitle());
        assertEquals("https://s.test/Title.png", ad.getMainImageUrl());
        assertEquals("https://s.test/Title-icon.png", ad.getIconImageUrl());
        assertTrue(ad.isContentReady() && ad.isAvailable());
        String id = ad.getOfferResourceId();
        assertNotNull(id);
        // The loaded offer is stored exactly once under its resource id; 1000 only bounds how many
        // records are read back.
        OfferRecords records = OfferDao.Companion.getOrCreate(app).getOfferRecords(1000);
        assertEquals(1, Collections.frequency(records.getOfferIds(), id));
        assertEquals("Title", records.getOffers().get(id).getTitle());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView main = new ImageView(activity);
        AdIconView icon = new AdIconView(activity);
        // These ids match mainImageId and iconId in the binder below, which is how prepare finds
        // the views.
        main.setId(1);
        icon.setId(2);
        FrameLayout.LayoutParams half = new FrameLayout.LayoutParams(100, 100);
        // A -50 margin puts half of the 100-pixel main image past the left edge, so the ad is only
        // partly on screen.
        half.leftMargin = -50;
        root.addView(main, half);
        root.addView(icon, new FrameLayout.LayoutParams(20, 20));
        ViewBinder binder = new ViewBinder();
        binder.mainImageId = 1;
        binder.iconId = 2;
        ad.setListener(r);
        // Cleared so that only URLs requested by prepare are compared, main image first and icon
        // second.
        ImageLoadFactoryTest.RecordingLoader.urls.clear();
        ad.prepare(NativeViewHolder.Companion.create(root, binder), null);
        assertEquals(Arrays.asList("https://s.test/Title.png", "https://s.test/Title-icon.png"),
                ImageLoadFactoryTest.RecordingLoader.urls);

        // The root is not yet attached to a window, so no impression may count, however long the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, r.impressions);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Once attached, OfferManager counts one impression for pid p1 and title Title; the extra
        // idle checks that no second impression follows.
        await(() -> OfferManager.getInstance().getImpressionCount("p1", "Title") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, r.impressions);
        // Exactly one stark_native_impression event is logged for that single impression.
        assertEquals(1, ShadowLog.getLogsForTag("EventLogger").stream()
                .filter(l -> l.msg.contains("stark_native_impression")).count());

        // A click on the root counts one click and opens the store page built from the offer's
        // appPackageNames.
        root.performClick();
        assertEquals(1, r.clicks);
        assertEquals("market://details?id=com.example.game",
                shadowOf(app).getNextStartedActivity().getDataString());
        // Source type 4 with the app not installed tags the tracking urls "not opened".
        assertEquals(Arrays.asList(base + "/track?o=1&isdeeplink=0"), param.trackingUrls);
        // A holder without a root renders its other views.
        NativeViewHolder rootless = NativeViewHolder.Companion.create(root, binder);
        // The views stay bound but the root is removed; prepare must still complete.
        rootless.setRoot(null);
        ad.prepare(rootless, null);

        ad.destroy();
        // After destroy the ad reports itself unavailable.
        assertFalse(ad.isAvailable());
    }

    @Test
    public void errorPaths() throws Exception {
        // Class data without ad_pid fails with NETWORK_INVALID_PARAMETER.
        assertEquals(AdErrorCode.NETWORK_INVALID_PARAMETER,
                load("{}", "none", new StaticAdParameter()).error);

        // Left without its closing brace so the backup variant below can append a field before
        // closing.
        String expired = "{\"offerGroups\":[[" + offer("Old", 1, "") + "]]";
        bodies.put("expired", expired + "}");
        assertEquals(AdErrorCode.UPDATE_OFFER_FAIL_EXPIRED,
                load("{\"ad_pid\":\"expired\"}", "expired", new StaticAdParameter()).error);
        // When the only grouped offer has expired, backup.offer is loaded instead, so the ad's
        // title is Spare.
        bodies.put("backup", expired + ",\"backup\":{\"offer\":" + offer("Spare", 0, "") + "}}");
        assertEquals("Spare", load("{\"ad_pid\":\"backup\"}", "backup", new StaticAdParameter()).ad.getTitle());
        // An empty object, with no offerGroups, fails as UPDATE_OFFER_FAIL_INVALID.
        bodies.put("invalid", "{}");
        assertEquals(AdErrorCode.UPDATE_OFFER_FAIL_INVALID,
                load("{\"ad_pid\":\"invalid\"}", "invalid", new StaticAdParameter()).error);

        // Past the timeout the listener fails; the ad that comes later goes to AdCacheManager only.
        bodies.put("slow", "{\"offerGroups\":[[" + offer("Late", 0, "") + "]]}");
        StaticAdParameter param = new StaticAdParameter();
        // Shorter than the default 5000 ms, so that idling the looper for 1000 ms below fires the
        // timeout while the request is still held.
        param.timeout = 1000;
        Recorder late = load("{\"ad_pid\":\"slow\"}", "slow", param);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(AdErrorCode.NETWORK_TIMEOUT, late.error);
        // The private ads map is read by reflection; its key joins adPositionId and placementId
        // with a newline, giving "pos\nslow".
        Field field = AdCacheManager.class.getDeclaredField("ads");
        field.setAccessible(true);
        Map<?, ?> cached = (Map<?, ?>) field.get(AdCacheManager.getInstance());
        // Lets the held response through; the late ad must reach the cache while the listener,
        // already failed, never gets it.
        slow.countDown();
        await(() -> cached.containsKey("pos\nslow"));
        assertNull(late.ad);

        // With the server stopped the request cannot connect, and the load fails with
        // UPDATE_OFFER_FAIL.
        server.stop(0);
        assertEquals(AdErrorCode.UPDATE_OFFER_FAIL,
                load("{\"ad_pid\":\"gone\"}", "gone", new StaticAdParameter()).error);
    }
}
