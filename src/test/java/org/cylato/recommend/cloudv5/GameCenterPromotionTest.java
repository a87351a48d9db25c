/*
 * Checks that an install broadcast for a package recorded with XalLogUtil.RecordClickTime is
 * reported once in the CommonSdk log, and that its pending record is then cleared from
 * GameCenterCloudHelper's preferences. An install of an unrecorded package reports nothing and
 * leaves the record in place. A third test feeds a cloud update through SqcardCloudV5Test.cloud
 * and the update listener, then checks which recorded clicks survive.
 */
package org.cylato.recommend.cloudv5;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCenterPromotionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a package-added broadcast and idles the main looper so receivers run. It returns every
     * CommonSdk message logged in this test so far, not only those caused by this install.
     */
    private List<String> installAndLog(String packageName) {
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("CommonSdk").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void installOfClickedAppLogsOneEvent() {
        GameCenterCloudHelper.INSTANCE.Init();
        XalLogUtil.RecordClickTime("com.b", 2);

        List<String> logs = installAndLog("com.b");

        // The record for com.b turns its install into exactly one log line, and after that the
        // preferences are empty.
        assertEquals(1, logs.size());
        assertEquals("recommend 84039029 Bundle[{name_s=install, target_pkg_name_s=com.b, type_s=Splash}]",
                logs.get(0));
        assertEquals(Collections.emptyMap(), GameCenterCloudHelper.INSTANCE.getPreferences().getAll());
    }

    @Test
    public void installOfUnclickedAppLogsNothing() {
        GameCenterCloudHelper.INSTANCE.Init();
        XalLogUtil.RecordClickTime("com.b", 2);

        assertEquals(0, installAndLog("com.c").size());
        // The record key joins action, package, type name and tag with &. Here type 2 gives Splash
        // and gc_31000.
        assertEquals(Collections.singleton("install&com.b&Splash&gc_31000"),
                GameCenterCloudHelper.INSTANCE.getPreferences().getAll().keySet());
    }

    @Test
    public void cloudUpdateKeepsClicksOfListedApps() throws Exception {
        SqcardCloudV5Test.cloud("g_trade_game_app_v1", "AHBJfm7", "com.a;com.b");
        GameCenterCloudHelper.INSTANCE.Init();
        XalLogUtil.RecordClickTime("com.a", 1);
        XalLogUtil.RecordClickTime("com.b", 0);
        XalLogUtil.RecordClickTime("com.c", 1);

        // The update carries the same list the database holds, so com.a and com.b count as listed.
        // com.b, recorded with 0, loses its record. com.c, which is not listed, loses its record
        // too. Only com.a, listed and recorded with 1, keeps one, as SqCard under gc_21000.
        CloudUpdateListener.INSTANCE.onCloudAttributeUpdated("g_trade_game_app_v1",
                Collections.singletonMap("AHBJfm7", "com.a;com.b"));

        assertEquals(Collections.singleton("install&com.a&SqCard&gc_21000"),
                GameCenterCloudHelper.INSTANCE.getPreferences().getAll().keySet());
    }
}
