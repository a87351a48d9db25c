/*
 * Tests CloudConfig and its CloudManager: values served from the attribute table; sync intents
 * that update the cache, notify listeners and remove files; activity lifecycle turned into
 * app-state messages on the library's handler; and the status pass logged under StatusManager.
 * fresh resets the library's static flags by reflection and reopens the database. start seeds rows
 * and waits until the library is enabled. CloudStorageTest also calls start.
 */
package org.dorravio.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.dorravio.library.config.CacheUpdateReceiver;
import org.dorravio.library.config.CloudManager;
import org.dorravio.library.config.EventType;
import org.dorravio.library.config.StatusCollector;
import org.dorravio.library.db.DatabaseManager;
import org.dorravio.library.db.bean.Attribute;
import org.dorravio.library.registry.Registry;
import org.interlaken.common.CommonSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    // Robolectric gives every test a new application: let the library start again, as in a new process.
    static SQLiteDatabase fresh() throws Exception {
        // Clears the initialized flag and the enabled flag, and drops the DatabaseManager
        // singleton after closing its helper. The next getInstance then opens the current
        // application's database.
        Field f = CloudManager.class.getDeclaredField("initialized");
        f.setAccessible(true);
        ((AtomicBoolean) f.get(null)).set(false);
        CloudManager.getEnabled().set(false);
        f = DatabaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) {
            ((DatabaseManager) f.get(null)).getHelper().close();
        }
        f.set(null, null);
        return DatabaseManager.getInstance().getHelper().getDatabase();
    }

    // rows: file, key, value, update_time
    static void start(boolean logAll, String... rows) throws Exception {
        SQLiteDatabase db = fresh();
        // rows comes in groups of four. An incomplete group throws when the missing index is read.
        for (int i = 0; i < rows.length; i += 4) {
            db.execSQL("INSERT INTO attribute (file, key, value, update_time) VALUES (?, ?, ?, ?)",
                    new Object[]{rows[i], rows[i + 1], rows[i + 2], rows[i + 3]});
        }
        CloudConfig.init(new CloudConfig(logAll));
        // Polls up to 500 times, idling the main looper on each pass so work that init posts there
        // can run. The test fails if the library never becomes enabled.
        for (int i = 0; i < 500 && !CloudManager.getEnabled().get(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(CloudManager.getEnabled().get());
    }

    @Test
    public void initServesAttributeRows() throws Exception {
        fresh();
        // Before start, the default is returned.
        assertEquals("d", CloudConfig.getString("s15", "d"));
        start(false, "f15", "s15", "on", "0", "f15", "i15", "42", "0", "f15", "n15", "x", "0");
        assertEquals("on", CloudConfig.getString("s15", "d"));
        // getInt parses the stored string 42. getValue with a Long default returns a Long. n15's
        // value x does not parse, so getInt falls back to 7.
        assertEquals(42, CloudConfig.getInt("i15", 7));
        assertEquals(Long.valueOf(42), CloudConfig.getValue("i15", 7L));
        assertEquals(7, CloudConfig.getInt("n15", 7));
        assertEquals("d", CloudConfig.getString("missing15", "d"));
    }

    @Test
    public void syncIntentUpdatesCacheAndListeners() throws Exception {
        // A file with the same name as the r16 file lets the removal intent later show that the
        // file gets deleted.
        File copy = new File(RuntimeEnvironment.getApplication().getFilesDir(), "r16");
        assertTrue(copy.createNewFile());
        // c16's update_time of 1 is below the sync's eut of 5, and c16 appears in none of the maps
        // heard. a16 and b16, at 9, do appear.
        start(false, "f16", "a16", "1", "9", "f16", "b16", "1", "9", "f16", "c16", "1", "1",
                "g16", "d16", "1", "9", "r16", "e16", "1", "0");
        List<Map<String, String>> heard = Collections.synchronizedList(new ArrayList<>());
        // Four calls are expected: three listeners on f16 and one on g16.
        CountDownLatch latch = new CountDownLatch(4);
        CloudManager.addAttributeListener((n, m) -> { heard.add(m); latch.countDown(); }, new String[]{"f16"});
        Registry.addAttributeListener((n, m) -> { heard.add(m); latch.countDown(); }, "f16");
        CommonSdk.addCloudListener((n, m) -> { heard.add(m); latch.countDown(); }, "f16");
        Registry.addAttributeListener((n, m) -> { heard.add(m); latch.countDown(); }, "g16");
        CountDownLatch removed = new CountDownLatch(1);
        Registry.addFileListener(n -> removed.countDown(), "r16");

        HashMap<String, ArrayList<Attribute.ParcelableAttribute>> evs = new HashMap<>();
        // The evs extra changes b16 from 1 to 2, and the new value reaches the listeners and the
        // CloudConfig cache alike.
        evs.put("f16", new ArrayList<>(List.of(new Attribute.ParcelableAttribute("b16", "2"))));
        Intent intent = new Intent("IG.MkELJWCtexhcGJkIiO").putExtra("ens", new String[]{"f16"})
                .putExtra("evs", evs).putExtra("eut", 5L);
        new CacheUpdateReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // no evs: the database rows alone
        new CacheUpdateReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("IG.MkELJWCtexhcGJkIiO").putExtra("ens", new String[]{"g16"}));
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        // The three f16 listeners, registered through CloudManager, Registry and CommonSdk, each
        // get the same merged map.
        assertEquals(3, Collections.frequency(heard, Map.of("a16", "1", "b16", "2")));
        assertTrue(heard.contains(Map.of("d16", "1")));
        assertEquals("2", CloudConfig.getString("b16", "d"));

        // A second action, carrying the file name as a single string, deletes the file and tells
        // its file listener.
        new CacheUpdateReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("enYKjeDFyluTDywzPSuOPaVGB").putExtra("ens", "r16"));
        assertTrue(removed.await(5, TimeUnit.SECONDS));
        assertFalse(copy.exists());
    }

    @Test
    public void activitiesReachHandlerAsAppState() throws Exception {
        // With no rows, start only brings the library up, so that its handler exists.
        start(false);
        Handler handler = CloudManager.getHandler();
        long started = SystemClock.uptimeMillis();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two activities started one after the other leave a single foreground message pending,
        // due at least 5 s after the first one started.
        assertTrue(handler.hasMessages(1, EventType.APP_FOREGROUND));
        assertTrue(shadowOf(handler.getLooper()).getNextScheduledTaskTime().toMillis() >= started + 5000);
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(handler.hasMessages(1));
        // Stopping one of the two activities posts nothing. The background message appears only
        // once the last one stops.
        first.pause().stop();
        assertFalse(handler.hasMessages(1));
        second.pause().stop();
        assertTrue(handler.hasMessages(1, EventType.APP_BACKGROUND));
    }

    @Test
    public void statusPassCollectsCloudStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "100c"); // bucket 21
        assertTrue(new File(app.getFilesDir(), "f18").createNewFile());
        // The first f18 row has an empty key, and its value shows in the status as CA__s=w18. The
        // k18 row does not appear there.
        start(false, "f18", "", "w18", "0", "f18", "k18", "v", "0");
        ShadowLooper.idleMainLooper();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StatusManager");
        // Only the last StatusManager line is checked, so an earlier status pass cannot satisfy
        // the assertions.
        String status = logs.get(logs.size() - 1).msg;
        for (String part : new String[]{"CS_b=true", "CV_s=1.0.25", "CS_AC_l=2", "CS_FC_l=1", "CA__s=w18"}) {
            assertTrue(status, status.contains(part));
        }
        assertFalse(status.contains("CA_k18_s"));
        // The collector is also called with null as its first argument. The test requires only
        // that this does not throw.
        new StatusCollector().onCollectStatus(null, app);
    }
}
