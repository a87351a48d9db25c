/*
 * Callback that receives the name of a config whose file was updated.
 */
package org.dorravio.library.registry

interface FileListener {
    fun onFileUpdated(configName: String)
}
