package org.galvalor.stark.game.ads.config;

import org.galvalor.stark.game.base.GameContextHolder;
import org.interlaken.core.common.PropFileConfig;

/**
 * The game ad settings of game_ad.prop.
 */
public class GameAdConfig extends PropFileConfig {

    private static GameAdConfig instance;

    private GameAdConfig() {
        super(GameContextHolder.context, "game_ad.prop");
    }

    /**
     * Reads the file with the context that GameContextHolder holds at the first call.
     */
    public static GameAdConfig getInstance() {
        if (null == instance) {
            synchronized (GameAdConfig.class) {
                if (null == instance) {
                    instance = new GameAdConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 0 lets ads be requested without a network; missing means 1.
     */
    public int getNetworkGateSwitch() {
        return getInt("network.gate.switch", 1);
    }
}
