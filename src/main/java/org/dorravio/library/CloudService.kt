package org.dorravio.library

import android.content.Context
import android.content.Intent
import org.interlaken.common.AndroidUtil

/**
 * Runs in the processes other than the main one: hands their calls to the main process by a
 * broadcast to the own package, which ProcessReceiver receives there.
 */
internal object CloudService {

    private lateinit var context: Context

    @JvmStatic
    fun init() {
        context = AndroidUtil.getContext()
    }

    @JvmStatic
    fun asyncCall(processNames: Array<out String>) {
        val intent = Intent("")
        intent.`package` = context.packageName
        intent.putExtra("", arrayOf(*processNames))
        context.sendBroadcast(intent)
    }
}
