/*
 * Tests that BrirelorSdk starts only once. Before init, onEvent returns null and setData returns
 * -1. After the first init's worker thread finishes, a query id and events tagged with the first
 * channel are served. A second init with another app and channel changes neither, and setData then
 * returns 0.
 */
package org.brirelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrirelorSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits (bounded) for init's worker thread, then runs what it posted to the main looper. */
    private static void awaitWorker() throws InterruptedException {
        // Joins every live thread named SMI, for at most 5 s each. A worker that has already
        // ended, or was never started, adds no wait. Idling the main looper afterwards runs
        // whatever the worker posted there.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("SMI".equals(thread.getName())) {
                thread.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // One method: the SDK's state is static and init runs once per run.
    @Test
    public void initServesQueryIdAndEventsOnce() throws Exception {
        assertNull(BrirelorSdk.onEvent(app, "e1", "ch1", "v", null));
        assertEquals(-1, BrirelorSdk.setData("k", "v"));

        BrirelorSdk.init(app, "app1", "ch1");
        awaitWorker();

        String queryId = BrirelorSdk.getQueryId(app, "ch1", null);
        assertNotNull(queryId);
        Map<?, ?> event = BrirelorSdk.onEvent(app, "e1", "ch1", "v", null);
        assertEquals("ch1", event.get("store"));

        BrirelorSdk.init(app, "app2", "ch2");
        awaitWorker();
        // The second init's arguments are ignored: the id and the store value stay those of the
        // first call.
        assertEquals(queryId, BrirelorSdk.getQueryId(app, "ch1", null));
        assertEquals("ch1", BrirelorSdk.onEvent(app, "e1", "ch1", "v", null).get("store"));
        assertEquals(0, BrirelorSdk.setData("k", "v"));
    }
}
