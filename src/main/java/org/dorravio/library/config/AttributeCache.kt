package org.dorravio.library.config

import java.io.File
import java.util.HashMap
import java.util.HashSet
import org.interlaken.common.AndroidUtil

/**
 * The attribute values in memory (one key -> value map over all config files), the known config
 * file names and the copies of config files in the files dir.
 */
internal object AttributeCache {

    private val values = HashMap<String, String>()

    @JvmStatic
    val fileNames = HashSet<String>()

    @JvmStatic
    val fileCache = HashMap<String, File>()

    // Deletes the file's copy in the files dir.
    @JvmStatic
    fun clearFile(fileName: String?) {
        if (fileName != null) {
            File(AndroidUtil.getContext().filesDir, fileName).delete()
        }
    }

    @JvmStatic
    fun putAll(map: Map<String, String>) {
        synchronized(values) {
            values.putAll(map)
        }
    }

    // The values a broadcast carried; written after putAll, so they win.
    @JvmStatic
    fun putModified(map: Map<String, String>) {
        synchronized(values) {
            values.putAll(map)
        }
    }

    @JvmStatic
    fun getString(key: String, defaultVal: String?): String? {
        synchronized(values) {
            return values[key] ?: defaultVal
        }
    }
}
