package org.dorravio.library.db.bean

import java.io.Serializable

internal class Attribute {

    // One key of a config file as a broadcast carries it (inside a HashMap extra).
    class ParcelableAttribute(val key: String, val value: String) : Serializable
}
