package org.dorravio.library.config

import org.interlaken.common.AndroidUtil
import org.interlaken.common.utils.ProcessUtils

internal object ProcessHelper {

    // Adds the own process name to CloudManager's process names.
    @JvmStatic
    fun init() {
        val processName = ProcessUtils.getProcessName(AndroidUtil.getContext()) ?: return
        CloudManager.addProcessNames(processName)
    }
}
