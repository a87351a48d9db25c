package org.dorravio.library

import org.dorravio.library.config.CloudManager

/**
 * The library's one public start and its value readers. isLogAll lets StatsReporter.sendLogAll
 * send its events.
 */
class CloudConfig(val isLogAll: Boolean = false) {

    companion object {
        @JvmStatic
        fun init(config: CloudConfig) {
            CloudManager.init(config)
        }

        @JvmStatic
        fun getString(key: String, defaultVal: String): String {
            return CloudManager.getStringValue(key, defaultVal) ?: defaultVal
        }

        @JvmStatic
        fun getInt(key: String, defaultVal: Int): Int {
            return CloudManager.getIntValue(key, defaultVal)
        }

        // Reads the value by the type of the default; other types yield the default.
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> getValue(key: String, defaultVal: T): T {
            return when (defaultVal) {
                is Int -> CloudManager.getIntValue(key, defaultVal) as T
                is Long -> CloudManager.getLongValue(key, defaultVal) as T
                is String -> getString(key, defaultVal) as T
                else -> defaultVal
            }
        }
    }
}
