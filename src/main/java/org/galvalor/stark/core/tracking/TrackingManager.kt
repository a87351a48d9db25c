/*
 * Keeps one process-wide instance, built from the application context, that owns a shared map of
 * RetryEntry records keyed by string and a background HandlerThread for delayed work. postDelayed
 * starts the thread only on the first post, and every runnable then runs in turn on that one
 * thread.
 */
package org.galvalor.stark.core.tracking

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("StaticFieldLeak")
class TrackingManager private constructor(private val context: Context) {
    internal val records: ConcurrentHashMap<String, RetryEntry>
    private val thread = HandlerThread("stark_tracking_thread")
    private var handler: Handler? = null

    init {
        records = ConcurrentHashMap()
    }

    /**
     * Returns the live concurrent map, so any change a caller makes is seen by every other user of
     * the singleton.
     */
    fun getRecords(): ConcurrentHashMap<String, RetryEntry> {
        return records
    }

    @Synchronized
    fun postDelayed(runnable: Runnable, delayMillis: Long) {
        // The worker thread starts on the first post only; once the handler exists, later calls
        // (one at a time) reuse it and never call start() again.
        if (handler == null) {
            thread.start()
            handler = object : Handler(thread.looper) {}
        }
        handler?.postDelayed(runnable, delayMillis)
    }

    companion object {
        @Volatile
        private var instance: TrackingManager? = null

        /**
         * Double-checked locking on the volatile field builds the instance once, even when the
         * first calls arrive at the same time.
         */
        fun getInstance(context: Context): TrackingManager {
            if (instance == null) {
                synchronized(TrackingManager::class.java) {
                    if (instance == null) {
                        instance = TrackingManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

}
