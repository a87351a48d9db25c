/*
 * Public facade that forwards each call to CloudManager or FileHelper and keeps no state of its
 * own. Before forwarding, the vararg config names are copied into a plain array, so calling with
 * no names passes an empty array.
 */
package org.dorravio.library.registry

import android.content.Context
import java.io.InputStream
import org.dorravio.library.config.CloudManager
import org.dorravio.library.storage.FileHelper

/**
 * Listener registration and value lookup. With no config names a listener hears every config.
 */
object Registry {

    @JvmStatic
    fun openStream(context: Context, absoluteAssetPath: String): InputStream? {
        return FileHelper.openInputStream(context, absoluteAssetPath)
    }

    @JvmStatic
    fun addAttributeListener(listener: AttributeListener, vararg configNames: String) {
        CloudManager.addAttributeListener(listener, arrayOf(*configNames))
    }

    @JvmStatic
    fun addFileListener(listener: FileListener, vararg configNames: String) {
        CloudManager.addFileListener(listener, arrayOf(*configNames))
    }

    @JvmStatic
    fun getStringValueWithDefault(key: String, configName: String, defaultVal: String?): String? {
        return CloudManager.getStringValueWithDefault(key, configName, defaultVal)
    }

    @JvmStatic
    fun getStringValue(configName: String, key: String?): String? {
        // A null key returns null without a lookup. Otherwise the call is forwarded with a null
        // default; note that configName comes first here but second in getStringValueWithDefault.
        return if (key == null) null else CloudManager.getStringValueWithDefault(key, configName, null)
    }
}
