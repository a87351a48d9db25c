package org.dorravio.library.config

import android.net.ConnectivityManager

// Registered for the default network from API 26 (CloudManager.registerNetworkReceiver).
internal class DefaultNetworkCallback : ConnectivityManager.NetworkCallback()
