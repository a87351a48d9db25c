package org.galvalor.stark.game.base;

import android.content.Context;

/**
 * The context of the game module, set by the host app.
 */
public class GameContextHolder {

    public static Context context;
}
