/*
 * Fills a status bundle with this library's state when StatusManager asks for it: the log flag,
 * the cached value of each whitelisted key, a version string, the stored attribute count and the
 * number of entries in the files directory.
 */
package org.dorravio.library.config

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import org.dorravio.library.db.DatabaseManager
import org.dorravio.library.storage.FileHelper
import org.dorravio.library.storage.StatsReporter
import org.interlaken.common.AppEnvironment
import org.interlaken.common.status.StatusManager

internal class StatusCollector : StatusManager.OnCollectStatusListener {
    @SuppressLint("LongLogTag")
    override fun onCollectStatus(bundle: Bundle?, context: Context?) {
        if (bundle != null) {
            bundle.putBoolean("CS_b", StatsReporter.isLogEnabled())
            for (key in CloudManager.whiteList) {
                // Keys with no cached value are left out of the bundle rather than written as
                // null.
                AttributeCache.getString(key, null)?.let { t ->
                    bundle.putString("CA_${key}_s", t)
                }
            }
            bundle.putString("CV_s", "1.0.25")
            bundle.putInt("CS_AC_l", DatabaseManager.getInstance().getAttributeCount())
            val filesDir = FileHelper.getFilesDir(AppEnvironment.getContext())
            bundle.putInt("CS_FC_l", filesDir.list()?.size ?: 0)
        }
    }
}
