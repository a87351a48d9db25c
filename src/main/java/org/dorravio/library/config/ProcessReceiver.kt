package org.dorravio.library.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives in the main process what the other processes broadcast: an app state (from
 * CloudManager.sendMessage) or process names (from CloudService.asyncCall).
 */
internal class ProcessReceiver(private val handler: CloudHandler) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val extra = intent.getSerializableExtra("")
        if (extra is EventType) {
            handler.removeMessages(1)
            handler.sendMessageDelayed(handler.obtainMessage(1, extra), 5 * 1000L)
        } else if (extra is Array<*>) {
            CloudManager.addProcessNames(*extra.filterIsInstance<String>().toTypedArray())
        }
    }
}
