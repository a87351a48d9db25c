/*
 * Robolectric tests for three things: the ad gate opens when a network is active, a switch value
 * of zero in game_ad.prop opens it without one, and the game ad logger writes its events under the
 * EventLogger tag as key=value pairs. Before each test, setUp resets the process-wide state the
 * gate reads: the game context, the prop file, the config singleton and the cached switch. This
 * way each test starts from defaults and sees only its own file.
 */
package org.galvalor.stark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.galvalor.stark.game.ads.config.GameAdConfig;
import org.galvalor.stark.game.analytics.GameAdLogger;
import org.galvalor.stark.game.base.GameContextHolder;
import org.galvalor.stark.game.gate.AdGate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lives in the app's files directory, where the switch test writes the settings that the gate
     * then honours.
     */
    private final File prop = new File(app.getFilesDir(), "game_ad.prop");

    /** The host sets the game context; the config singleton and the cached switch are read once. */
    @Before
    public void setUp() throws Exception {
        GameContextHolder.context = app;
        // With the file gone, a test that writes nothing runs on default settings rather than on a
        // file left by an earlier test.
        prop.delete();
        // Clearing the private static instance forces GameAdConfig to be built again on next use,
        // so a file written inside a test is read.
        Field instance = GameAdConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Resetting to -1 keeps a switch value read in one test from carrying into the next.
        AdGate.cachedSwitch = -1;
    }

    private void setNetwork(NetworkInfo info) {
        // A null NetworkInfo models a device with no active network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    @Test
    public void gateIsOpenOnlyWithANetwork() {
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AdGate.isEnabled());
        // The same process loses its network, and the next check reports the gate closed, so the
        // network is looked at on every call.
        setNetwork(null);
        assertFalse(AdGate.isEnabled());
    }

    @Test
    public void switchZeroOpensTheGateWithoutANetwork() throws Exception {
        // Written before the first isEnabled call, because the switch is cached once it is read.
        Files.write(prop.toPath(), "network.gate.switch=0\n".getBytes());
        setNetwork(null);
        assertTrue(AdGate.isEnabled());
    }

    @Test
    public void loggerEventsReachEventLogger() {
        // The arguments map to source_s, type_s, action_s, result_code_s and take_l, as asserted
        // below; logAdDispatch takes the action first, then source and type.
        GameAdLogger.logAdResponse("ath", "native", "load", "200", 35L);
        GameAdLogger.logAdDispatch("show", "ath", "native");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("EventLogger");
        // The two newest EventLogger entries are these two events, in call order.
        String response = logs.get(logs.size() - 2).msg;
        String dispatch = logs.get(logs.size() - 1).msg;
        assertTrue(response.startsWith("game_ad_logger "));
        for (String kv : new String[] {"name_s=game_ad_response_status", "source_s=ath", "type_s=native",
                "action_s=load", "result_code_s=200", "take_l=35"}) {
            assertTrue(kv, response.contains(kv));
        }
        for (String kv : new String[] {"name_s=game_ad_dispatch", "action_s=show", "source_s=ath", "type_s=native"}) {
            assertTrue(kv, dispatch.contains(kv));
        }
    }
}
