package org.dorravio.library.config

import android.os.Handler
import android.os.Looper

// The main process's cloud thread; CloudManager.sendMessage posts the app states to it.
internal class CloudHandler(looper: Looper) : Handler(looper)
