/*
 * Turns cloud setting updates for two keys into a set of promotion entries and hands that set to
 * XalLogUtil.RefreshPreferencesKey. It runs as the listener that GameCenterCloudHelper.Init
 * attaches to those keys.
 */
package org.cylato.recommend.cloudv5

import org.interlaken.common.CommonSdk

object CloudUpdateListener : CommonSdk.CloudAttributeListener {
    override fun onCloudAttributeUpdated(cloudKey: String?, settingsMap: MutableMap<String, String>) {
        // Holds "&<app>&<source>&<code>" entries from both cloud keys. It is passed on even when empty.
        val entries = HashSet<String>()
        if ("g_trade_game_app_v1".equals(cloudKey)
                && settingsMap.containsKey("AHBJfm7")) {
            val apps = GameCenterCloudHelper.getString("AHBJfm7")
            // The stored value is split on semicolons, so a value of "a;b" adds two entries, both
            // with the SqCard source and gc_21000.
            for (key in apps.split(";")) {
                entries.add("&" + key + "&" + XalLogUtil.PromoteSource.SqCard.toString() + "&gc_21000")
            }
        }
        if ("game_promote".equals(cloudKey)
                && settingsMap.containsKey("MaUZDJ0")) {
            val app = GameCenterCloudHelper.getString("MaUZDJ0")
            entries.add("&" + app + "&" + XalLogUtil.PromoteSource.Splash.toString() + "&gc_31000")
        }

        XalLogUtil.RefreshPreferencesKey(entries)

    }
}
