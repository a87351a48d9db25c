/*
 * Base for the status requests a TimedReporter sends, fixing the type code, format version and
 * magic of the frame and taking its cache path from the reporter's cacheKey. Subclasses serialize
 * their body with FlatBufferBuilder through the add helpers, each of which writes one string or
 * vector into the builder and returns its offset for a table built afterwards. Instance helpers
 * read values through the context, while the companion helpers read process-wide values from
 * AppEnvironment, the default locale and XutManager.
 */
package org.dorravio.library.config

import android.content.Context
import com.google.flatbuffers.FlatBufferBuilder
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okio.BufferedSink
import org.adoto.xut.XutManager
import org.dorravio.library.config.TimedReporter.ReportData
import org.dorravio.library.protocol.flat.KeyValue
import org.dorravio.library.storage.PrefsHelper
import org.interlaken.common.AppEnvironment
import org.interlaken.common.utils.NetworkUtils
import org.interlaken.common.utils.ProcessUtils
import org.interlaken.common.utils.TimeUtils
import org.zeus.request.BaseRequest
import org.zeus.utils.BuilderUtils
import org.zeus.utils.PathUtils

internal abstract class StatusRequest(context: Context, name: String,
                                      private val reporter: TimedReporter,
                                      protected val data: ReportData
) : BaseRequest(context, name) {
    
    override fun getTypeCode(): Byte {
        return TYPE_CODE
    }
    
    override fun getFormatVersion(): Byte {
        return FORMAT_VERSION
    }
    
    override fun isAvailable(): Boolean {
        return true
    }
    
    override fun isReady(): Boolean {
        return true
    }
    
    override fun getCachePath(): String {
        // cacheKey is open and null by default in TimedReporter, so the reporter behind this
        // request must override it or this throws.
        return PathUtils.getPath(context, reporter.cacheKey!!)
    }
    
    @Throws(IOException::class)
    override fun writeMagic(sink: BufferedSink?) {
        // The magic goes out as two bytes; StatusResponse reads a short in the same place and
        // discards it.
        sink!!.writeShort(MAGIC)
    }
    
    protected fun addPackageName(builder: FlatBufferBuilder): Int {
        return builder.createString(context.packageName)
    }
    
    protected fun addSavedValue(builder: FlatBufferBuilder): Int {
        return builder.createString(PrefsHelper.getString(context, "t"))
    }
    
    protected fun addCarrier(builder: FlatBufferBuilder): Int {
        return builder.createString(NetworkUtils.getCarrier(context))
    }
    
    protected fun addNetworkName(builder: FlatBufferBuilder): Int {
        return builder.createString(NetworkUtils.getNetworkName(context))
    }
    
    protected fun addProcessName(builder: FlatBufferBuilder): Int {
        return builder.createString(ProcessUtils.getProcessName(context))
    }
    
    companion object {
        private const val FORMAT_VERSION: Byte = 6
        private const val TYPE_CODE: Byte = 101
        private const val MAGIC = 8216
        
        @JvmStatic
        protected val intervalMinutes: Short
            get() = TimeUtils.getInterval(TimeUnit.MINUTES).toInt().toShort()
        
        @JvmStatic
        protected fun addLocale(builder: FlatBufferBuilder): Int {
            return builder.createString(Locale.getDefault().toString())
        }
        
        @JvmStatic
        protected fun addClientId(builder: FlatBufferBuilder): Int {
            return builder.createString(AppEnvironment.getClientId())
        }
        
        @JvmStatic
        protected fun addChannel(builder: FlatBufferBuilder): Int {
            return builder.createString(AppEnvironment.getChannel())
        }
        
        @JvmStatic
        protected fun addVersionName(builder: FlatBufferBuilder): Int {
            return builder.createString(AppEnvironment.getVersionName())
        }
        
        @JvmStatic
        protected fun addVersionCode(builder: FlatBufferBuilder): Int {
            return builder.createString(AppEnvironment.getVersionCode())
        }
        
        @JvmStatic
        protected fun addTags(builder: FlatBufferBuilder): IntArray? {
            val tags = AppEnvironment.getTags()
            // Returns null rather than an empty vector when AppEnvironment has no tags, so callers
            // must check before adding the field.
            return if (tags != null) BuilderUtils.createStrings(builder, tags) else null
        }
        
        // One key/value table offset per map entry, or null when there are no entries.
        @JvmStatic
        protected fun addStringMap(builder: FlatBufferBuilder): IntArray? {
            val map = XutManager.getAttributes()
            // A null map counts as zero entries, so both a null and an empty map return null.
            val count = map?.size ?: 0
            if (count > 0) {
                val ints = IntArray(count)
                var index = 0
                // Key and value strings are created before each KeyValue table starts, because
                // FlatBuffers does not allow building a string inside an open table; two entries
                // fill offsets at index 0 and 1.
                for (key in map.keys) {
                    ints[index] = KeyValue.createKeyValue(builder, builder.createString(key), builder.createString(map[key]))
                    index++
                }
                return ints
            }
            return null
        }
        
        @JvmStatic
        protected fun addOsVersion(builder: FlatBufferBuilder): Int {
            return builder.createString(AppEnvironment.getOsVersion())
        }
    }
}
