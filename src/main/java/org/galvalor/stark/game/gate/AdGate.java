package org.galvalor.stark.game.gate;

import android.content.Context;

import org.interlaken.common.net.NetworkUtil;
import org.galvalor.stark.game.ads.config.GameAdConfig;
import org.galvalor.stark.game.base.GameContextHolder;

/**
 * Decides whether ads may be requested: always when the configured switch is 0,
 * otherwise only while a network is available.
 */

public class AdGate {

    /**
     * -1 means the config has not been read yet. After the first isEnabled call the switch is
     * cached for the process, so later config changes are not seen.
     */
    public static int cachedSwitch = -1;

    public static int getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static boolean isEnabled() {
        if (cachedSwitch == -1) {
            cachedSwitch = GameAdConfig.getInstance().getNetworkGateSwitch();
        }
        // A network type of -1 counts as no network.
        if (cachedSwitch == 0 || getNetworkType(GameContextHolder.context) != -1) {
            return true;
        }
        return false;
    }
}
