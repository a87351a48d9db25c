/*
 * Base for reporters that send one report per ReportData and keep the time of their last report in
 * preferences under fileName. start marks the reporter as started and hands the data to perform;
 * saveTimestamp stores the current time and resetTimestamp stores zero under the same key.
 */
package org.dorravio.library.config

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import org.dorravio.library.storage.PrefsHelper

@SuppressLint("LongLogTag")
internal abstract class TimedReporter(@JvmField val context: Context) {
    
    abstract val fileName: String
    
    abstract val intervalMillis: Long
    
    open val cacheKey: String? = null
    
    @JvmField
    var started = false
    
    protected abstract fun perform(data: ReportData)
    
    fun saveTimestamp() {
        val periodKey = fileName
        // An empty name skips saving, while resetTimestamp writes under it regardless.
        if (TextUtils.isEmpty(periodKey)) {
            return
        }
        PrefsHelper.put(context, periodKey,
            System.currentTimeMillis()
        )
    }
    
    fun start(data: ReportData) {
        started = true
        perform(data)
    }
    
    open fun resetTimestamp() {
        val periodKey = fileName
        PrefsHelper.put(context, periodKey, 0L)
    }
    
    internal class ReportData(@JvmField val type: EventType) {
        override fun toString(): String {
            return ""
        }
    }
}
