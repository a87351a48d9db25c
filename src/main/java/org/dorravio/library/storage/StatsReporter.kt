/*
 * Builds analytics events for the storage and cloud config code and sends them through CommonSdk,
 * each behind a check. The report methods fill a Bundle with action_s, source_s and count fields
 * and pass it to sendNeptuneEvent with debug set, so those events go out only while isLogEnabled
 * holds. Cache logs go through sendLog, and sendLogAll depends on the CloudManager config.
 */
package org.dorravio.library.storage

import android.os.Bundle
import org.dorravio.library.config.CloudManager
import org.dorravio.library.config.TimedReporter
import org.interlaken.common.CommonSdk
import org.interlaken.common.utils.SwitchUtils

internal object StatsReporter {

    @JvmStatic
    fun reportFirstRefresh(reportData: TimedReporter.ReportData, alreadyInstalledCount: Int) {
        val bundle = Bundle()
        bundle.putString("action_s", "FR")
        bundle.putString("source_s", getSourceFlag(reportData))
        bundle.putInt("count_l", alreadyInstalledCount)
        sendNeptuneEvent(bundle, true)
    }

    @JvmStatic
    fun reportAdRequest(reportData: TimedReporter.ReportData, reqTime: String?, installSourcesCount: Int, recommendSize: Int) {
        val bundle = Bundle()
        bundle.putString("action_s", "AR")
        bundle.putString("source_s", getSourceFlag(reportData))
        // name_s is left out of the bundle entirely when no request time is given.
        if (reqTime != null) {
            bundle.putString("name_s", reqTime)
        }
        bundle.putInt("count_l", installSourcesCount)
        bundle.putInt("number_l", recommendSize)
        sendNeptuneEvent(bundle, true)
    }

    @JvmStatic
    fun getSourceFlag(reportData: TimedReporter.ReportData): String {
        // The boolean sourceFlag is sent as the string "1" or "0".
        return if (reportData.type.sourceFlag) "1" else "0"
    }

    @JvmStatic
    fun reportFirstQuota(reportData: TimedReporter.ReportData, alreadyInstalledPosition: Int) {
        val bundle = Bundle()
        bundle.putString("action_s", "FQ")
        bundle.putString("source_s", getSourceFlag(reportData))
        bundle.putInt("count_l", alreadyInstalledPosition)
        sendNeptuneEvent(bundle, true)
    }

    @JvmStatic
    fun logCacheAddValue(fileName: String) {
        sendLog("CAV_$fileName")
    }

    @JvmStatic
    fun logCacheFailValue(fileName: String) {
        sendLog("CFV_$fileName")
    }

    private fun sendLog(log: String) {
        // Cache logs such as CFV_<fileName> are recorded only while switch 1 is enabled.
        if (SwitchUtils.isEnabled(CommonSdk.getContext(), 1)) {
            CommonSdk.recordEvent(log)
        }
    }

    @JvmStatic
    fun isLogEnabled(): Boolean {
        return SwitchUtils.isEnabledBetween(CommonSdk.getContext(), 20, 30)
    }

    @JvmStatic
    fun sendNeptuneEvent(bundle: Bundle, debug: Boolean) {
        // With debug false the event is always sent. With debug true it also needs isLogEnabled,
        // which asks SwitchUtils.isEnabledBetween with 20 and 30.
        if (!debug || isLogEnabled()) {
            CommonSdk.logEvent("neptune", 84045941, bundle)
        }
    }

    @JvmStatic
    fun sendLogAll(bundle: Bundle) {
        val config = CloudManager.config
        // Sent only when a config is set and its isLogAll is set.
        if (config != null && config.isLogAll)
            CommonSdk.logEvent("neptune", 67247477, bundle)
    }

}
