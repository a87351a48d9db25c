/*
 * Checks TrackingRequest against a local HTTP server that logs each request URI and answers with
 * the code in status. A failed report should keep its URL in TrackingManager's records and in
 * TrackingDao until a success or the last retry. Retries are driven by advancing the clock of the
 * stark_tracking_thread looper.
 */
package org.galvalor.stark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.galvalor.stark.athena.adapter.AthenaNative;
import org.galvalor.stark.core.tracking.ImpressionTracker;
import org.galvalor.stark.core.tracking.TrackingManager;
import org.galvalor.stark.core.tracking.TrackingRequest;
import org.galvalor.stark.core.tracking.dao.TrackingDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrackingRequestTest {
    /**
     * Appended on the server's handler thread and read by the test thread, hence a concurrent
     * list.
     */
    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final TrackingRequest.TrackingCallback callback = new TrackingRequest.TrackingCallback() {
        @Override public void onSuccess(String url) { events.add("ok " + url); }
        @Override public void onFailure(String url) { events.add("fail " + url); }
    };
    /**
     * Read on the server thread for each response, so it is volatile; 500 makes every report fail
     * until a test sets 200.
     */
    private volatile int status = 500;
    private HttpServer server;
    private Application app;
    private String path;
    private String url;
    private final String type = TrackingRequest.INSTANCE.getImpressionType();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new AthenaNative().init(app);
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().toString());
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        server.start();
        // A random id keeps each test's URL apart from records left by other tests.
        path = "/t?id=" + UUID.randomUUID();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Waits up to 10 seconds for an empty task on the tracker's executor. This acts as a barrier
     * behind sends already queued, provided that executor runs tasks in order.
     */
    private static void drain() throws Exception {
        ImpressionTracker.INSTANCE.getExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
    }

    /**
     * The non-short-circuit | checks both the in-memory records and the DAO.
     */
    private boolean stored(String u) {
        return TrackingManager.Companion.getInstance(app).getRecords().containsKey(u)
                | TrackingDao.Companion.getInstance(app).getRecord(u) != null;
    }

    @Test
    public void sendUrlsReportsAStoredUrlAndForgetsItOn200() throws Exception {
        TrackingRequest.INSTANCE.sendUrlsSynchronously(new ArrayList<>(Arrays.asList(url)), app, callback, type, 0);
        assertTrue(TrackingManager.Companion.getInstance(app).getRecords().containsKey(url));
        assertNotNull(TrackingDao.Companion.getInstance(app).getRecord(url));
        status = 200;
        TrackingRequest.INSTANCE.sendUrls(new ArrayList<>(Arrays.asList(url)), app, callback, type);
        drain();
        // The synchronous failure must come before the queued success, and the success clears both
        // stores.
        assertEquals(Arrays.asList("fail " + url, "ok " + url), events);
        assertFalse(stored(url));
    }

    @Test
    public void failedUrlIsResentAfter10s1m5mThenDropped() throws Exception {
        TrackingRequest.INSTANCE.sendUrl(url, app, callback, type, 0);
        drain();
        assertTrue(stored(url));
        Looper looper = null;
        for (Looper l : ShadowLooper.getAllLoopers()) {
            if ("stark_tracking_thread".equals(l.getThread().getName())) looper = l;
        }
        List<String> expected = new ArrayList<>(Arrays.asList(path));
        // Each delay counts from the previous attempt: idling delay minus 1 ms brings no hit and
        // the last 1 ms brings exactly one. For example, at 10000 ms the logged URI is path plus
        // &reportdelay=10000.
        for (long delay : new long[] {10000, 60000, 300000}) {
            shadowOf(looper).idleFor(Duration.ofMillis(delay - 1));
            drain();
            assertEquals(expected, hits);
            assertTrue(stored(url));
            shadowOf(looper).idleFor(Duration.ofMillis(1));
            drain();
            expected.add(path + "&reportdelay=" + delay);
            assertEquals(expected, hits);
        }
        assertFalse(stored(url));
        shadowOf(looper).idleFor(Duration.ofMinutes(30));
        drain();
        // These are one first send plus three retries; retries never reach the callback, so a
        // single fail is logged.
        assertEquals(4, hits.size());
        assertEquals(Arrays.asList("fail " + url), events);
    }

    @Test
    public void emptyUrlOrNullListSendsNothing() throws Exception {
        status = 200;
        // The empty entry is skipped, while url in the same list is still sent.
        TrackingRequest.INSTANCE.sendUrlsSynchronously(new ArrayList<>(Arrays.asList("", url)), app, callback, type, 0);
        TrackingRequest.INSTANCE.sendUrls(new ArrayList<>(Arrays.asList("")), app, callback, type);
        TrackingRequest.INSTANCE.sendUrls(null, app, callback, type);
        TrackingRequest.INSTANCE.sendUrlsSynchronously(null, app, callback, type, 0);
        TrackingRequest.INSTANCE.sendUrl(null, app, callback, type, 0);
        drain();
        assertEquals(Arrays.asList(path), hits);
        assertEquals(Arrays.asList("ok " + url), events);
        assertFalse(stored(""));
    }
}
