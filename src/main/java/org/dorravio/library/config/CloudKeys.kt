/*
 * Holds four strings built by StringCodec.decode inside a nested object, which Kotlin initialises
 * on its first access, plus a four-element string array on the companion.
 */
package org.dorravio.library.config

import org.interlaken.common.util.StringCodec

internal class CloudKeys {

    object StringHolder {
        @JvmStatic
        val firstKey: String = StringCodec.decode(byteArrayOf())!!

        @JvmStatic
        val secondKey: String = StringCodec.decode(byteArrayOf())!!

        @JvmStatic
        val thirdKey: String = StringCodec.decode(byteArrayOf())!!

        @JvmStatic
        val fourthKey: String = StringCodec.decode(byteArrayOf())!!
    }

    companion object {
        @JvmStatic
        val keys = arrayOf("", "", "", "")
    }
}
