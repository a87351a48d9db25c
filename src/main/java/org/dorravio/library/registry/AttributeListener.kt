/*
 * Callback that receives a config name with its updated keys and values.
 */
package org.dorravio.library.registry

interface AttributeListener {
    fun onAttributeUpdated(configName: String, updated: Map<String, String>)
}
