package org.galvalor.stark.core.tracking

import org.galvalor.stark.core.SdkContextHolder
import org.galvalor.stark.core.tracking.dao.TrackingDao

/**
 * A tracking url whose report failed, kept for delayed retries; two entries are equal when their urls are.
 */
class RetryEntry internal constructor(var url: String, var type: String, var timeStamp: Long) {

    /**
     * Starts at 0. scheduleRetry raises it before choosing the delay, so it equals the number of
     * retries scheduled so far.
     */
    var retryCount: Int = 0

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        try {
            if (other is RetryEntry) {
                return url == other.url
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.equals(other)
    }

    /**
     * Retries after 10 s, 1 min and 5 min; after the third retry the url is dropped.
     */
    internal fun scheduleRetry() {
        // Example: the first call gives 1 and 10000 ms, the second 60000 ms, and the third 300000
        // ms. A fourth call removes the url from memory and the database instead of posting.
        retryCount++
        var delayMillis: Long = 10 * 1000L
        when (retryCount) {
            1-> {
                delayMillis = 10 * 1000L
            }
            2-> {
                delayMillis = 60 * 1000L
            }
            3-> {
                delayMillis = 5 * 60 * 1000L
            }
        }

        // Without an SDK context nothing is posted or removed, although retryCount has already
        // been raised.
        val context = SdkContextHolder.getContext()
        if (context != null) {
            if (retryCount > 3) {
                TrackingManager.getInstance(context).records.remove(url)
                TrackingDao.getInstance(context).deleteRecord(url)
            } else {
                TrackingManager.getInstance(context).postDelayed(object: Runnable {
                    override fun run() {
                        // Passing the delay makes the retried request carry
                        // &reportdelay=<delayMillis>.
                        TrackingRequest.sendUrl(url, context, null, type, delayMillis)
                    }
                }, delayMillis)

            }
        }
    }
}
