/*
 * Process-wide holder of the store database and its processor list, reached through
 * Builder.getInstance's eagerly created instance.
 */
package org.dorravio.library.store

import java.util.ArrayList

internal class StoreHub private constructor() {

    val processors = ArrayList<Any>()

    var store: Store? = null

    object Builder {
        private val instance = StoreHub()

        @JvmStatic
        fun getInstance(): StoreHub {
            return instance
        }
    }
}
