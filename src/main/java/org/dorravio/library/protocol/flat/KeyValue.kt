package org.dorravio.library.protocol.flat

import com.google.flatbuffers.FlatBufferBuilder

// A flat-buffer table of two string fields: key (0) and value (1).
internal object KeyValue {

    @JvmStatic
    fun createKeyValue(builder: FlatBufferBuilder, keyOffset: Int, valueOffset: Int): Int {
        builder.startTable(2)
        builder.addOffset(1, valueOffset, 0)
        builder.addOffset(0, keyOffset, 0)
        return builder.endTable()
    }
}
