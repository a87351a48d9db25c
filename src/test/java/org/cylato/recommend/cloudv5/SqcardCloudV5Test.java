/*
 * Drives SqcardCloudV5 from cloud values. The cloud helper writes rows to the cloud library's
 * attribute table, starts CloudConfig, and has CacheUpdateReceiver deliver a sync for the file. It
 * then waits for the library's executor to finish, so the tests can read the card JSON or check
 * the listener and the status log. GameCenterPromotionTest reuses the helper.
 */
package org.cylato.recommend.cloudv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.dorravio.library.CloudConfig;
import org.dorravio.library.config.CacheUpdateReceiver;
import org.dorravio.library.config.CloudManager;
import org.dorravio.library.db.DatabaseManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SqcardCloudV5Test {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the file's rows to the attribute database, starts the cloud library and hands its
     * update receiver the file's sync intent, as the library serves values.
     */
    static void cloud(String file, String... keyValues) throws Exception {
        SQLiteDatabase db = DatabaseManager.getInstance().getHelper().getDatabase();
        // keyValues alternates key and value. An odd count throws ArrayIndexOutOfBoundsException
        // when it reads the value for the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("file", file);
            row.put("key", keyValues[i]);
            row.put("value", keyValues[i + 1]);
            // With CONFLICT_REPLACE, a row that clashes with an existing one replaces it instead
            // of failing the insert.
            db.insertWithOnConflict("attribute", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        }
        CloudConfig.init(new CloudConfig());
        // The executor is taken before the sync so that, afterwards, its task count can be
        // compared with its completed count.
        ThreadPoolExecutor executor = CloudManager.getExecutor();
        // Waits at most 500 × 10 ms, about 5 s, for the library to report itself enabled. If it
        // never does, the helper goes on anyway.
        for (int i = 0; i < 500 && !CloudManager.getEnabled().get(); i++) {
            Thread.sleep(10);
        }
        new CacheUpdateReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("IG.MkELJWCtexhcGJkIiO").putExtra("ens", new String[]{file})
                        .putExtra("evs", new HashMap<String, Object>()).putExtra("eut", 0L));
        // Takes a snapshot of the tasks submitted so far, including any the receiver queued. It
        // then waits, again for about 5 s at most, until that many have completed, so the update
        // has been applied before the caller asserts.
        long tasks = executor.getTaskCount();
        for (int i = 0; i < 500 && executor.getCompletedTaskCount() < tasks; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void cardsForEmoDownAndOtherApps() throws Exception {
        // com.inst is marked installed before the sync. The expected JSON holds one card only, for
        // com.x, the first listed package.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.inst";
        shadowOf(app.getPackageManager()).installPackage(installed);
        SqcardCloudV5.init(app);
        // Titles and links past the three packages are ignored.
        cloud("g_trade_game_app_v1", "AHBJfm7", "com.x;com.inst;com.y", "0FkZBB", "T1;T2;T3;T4",
                "XeKiyw", "https://a.b/?p=1&q=2;L2;L3;L4", "lHcAe5c", "S1;S2",
                "kPMmyZS", "market://details?id=&referrer=utm_source%3D", "EhXhDN", "r1");

        // For the first host queried, the link is the listed one, unchanged. For any other host it
        // is built from the market template: com.x is placed after id= and r1 after utm_source%3D.
        assertEquals("[{\"title\":\"T1\",\"link\":\"https://a.b/?p=1&q=2\",\"subtitle\":\"S1\",\"packageName\":\"com.x\"}]",
                SqcardCloudV5.getSqcardInfo(app, "com.machbird.emo_down", "1.6.1"));
        assertEquals("[{\"title\":\"T1\",\"link\":\"market://details?id=com.x&referrer=utm_source%3Dr1\","
                        + "\"subtitle\":\"S1\",\"packageName\":\"com.x\"}]",
                SqcardCloudV5.getSqcardInfo(app, "com.other", "1.0"));
    }

    @Test
    public void emptyConfigGivesNoCards() throws Exception {
        SqcardCloudV5.init(app);
        cloud("g_trade_game_app_v1", "AHBJfm7", "", "0FkZBB", "", "XeKiyw", "", "lHcAe5c", "",
                "kPMmyZS", "", "EhXhDN", "");

        // Empty values give the empty JSON array [] for both hosts, not null.
        assertEquals("[]", SqcardCloudV5.getSqcardInfo(app, "com.machbird.emo_down", "1.6.1"));
        assertEquals("[]", SqcardCloudV5.getSqcardInfo(app, "com.other", "1.0"));
    }

    @Test
    public void updateCallsListenerAndStatusReportsEnable() throws Exception {
        AtomicBoolean state = new AtomicBoolean();
        // The listener receives a boolean. state::set keeps the last value received, so true shows
        // the update switched cards on.
        SqcardCloudV5.setSqcardCloudInterListener(state::set);
        SqcardCloudV5.init(app);
        cloud("g_trade_game_app_v1", "1HxnQcG", "1");
        // Idling the main looper runs anything the update posted there before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(state.get());
        // The status line shows the value 1 for that key as sqcard_enable_l=1.
        assertTrue(ShadowLog.getLogsForTag("StatusManager").stream()
                .anyMatch(log -> log.msg.contains("sqcard_enable_l=1")));
    }
}
