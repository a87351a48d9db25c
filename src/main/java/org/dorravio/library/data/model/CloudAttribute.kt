/*
 * Holds only an attribute key and has no other members.
 */
package org.dorravio.library.data.model

class CloudAttribute(val key: String)
