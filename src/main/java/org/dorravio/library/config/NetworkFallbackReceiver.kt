package org.dorravio.library.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

// Registered for network changes below API 26 (CloudManager.registerNetworkReceiver).
internal class NetworkFallbackReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {}
}
