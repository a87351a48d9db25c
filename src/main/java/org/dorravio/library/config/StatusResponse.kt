/*
 * Base parser for status replies that keeps the triggering ReportData; it reads and discards the
 * two-byte magic, leaving body parsing to subclasses.
 */
package org.dorravio.library.config

import android.content.Context
import java.io.IOException
import okio.BufferedSource
import org.dorravio.library.config.TimedReporter.ReportData
import org.zeus.parser.BaseParser

internal abstract class StatusResponse(context: Context,
                                       protected val data: ReportData
) :
    BaseParser<Boolean?>(context) {
    
    @Throws(IOException::class)
    override fun readMagic(source: BufferedSource?) {
        source!!.readShort()
    }
}
