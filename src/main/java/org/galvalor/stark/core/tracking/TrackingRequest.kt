/*
 * Reports tracking urls over HTTP and feeds failed ones into a retry cycle. sendUrl and sendUrls
 * pass a list to submitUrls, which picks a tracker by type and runs a TrackingTask on its
 * executor; sendUrlsSynchronously does the same work on the calling thread. A url counts as
 * delivered only when result.code is 200 and the parsed value is true, and it is then cleared from
 * TrackingManager's records and from TrackingDao. Any other outcome goes to failHandle, which
 * shares those two stores with RetryEntry to count attempts and schedule the next one.
 */
package org.galvalor.stark.core.tracking

import android.content.Context
import android.text.TextUtils
import android.util.Log
import okhttp3.Response
import org.galvalor.stark.core.tracking.dao.TrackingDao
import org.zeus.BaseRequest
import org.zeus.RequestExecutor
import org.zeus.RequestResult
import org.zeus.parser.BaseResponseParser

object TrackingRequest {
    private val debug = false
    private var tag = "TrackingRequest"
    private var successCode: Int = 200
    var clickType = "TRACKING_CLICK_TYPE"
        private set
    var impressionType = "TRACKING_IMPRESSION_TYPE"
        private set
    private val noFillType = "TRACKING_NO_FILL_TYPE"

    private class TrackingHttpRequest(urlTracking: String) : BaseRequest() {

        private var url: String = ""

        init {
            url = urlTracking
        }

        override fun getRequestUrl(): String = url

        override fun getModuleName(): String = "AD_Tracking"

        override fun getHeaders(): Map<String, String>? = null
    }

    private class ResponseParser : BaseResponseParser<Boolean>() {
        /**
         * True only for HTTP 200; the body is not read.
         */
        override fun parse(response: Response): RequestResult<Boolean> = RequestResult(response.code() == successCode)
    }

    /**
     * Reports each url on a worker thread and hands failures to the retry handling.
     */
    private class TrackingTask internal constructor(private val context: Context, private val list: ArrayList<String>, private val delay: Long, private val callback: TrackingCallback?, private val type: String) : Runnable {

        /**
         * Urls are sent one after another, and each request blocks until it finishes.
         * startTimeStamp is taken once, so every url that fails in this run gets the same
         * timestamp in a new RetryEntry. Empty urls are skipped with no callback.
         */
        override fun run() {

            val manager = TrackingManager.getInstance(context)
            val startTimeStamp = System.currentTimeMillis()
            if (TrackingRequest.debug) {
                Log.d(TrackingRequest.tag, " start : urls")
            }
            for (url in list) {
                if (!TextUtils.isEmpty(url)) {
                    var concatUrl = url
                    if (delay > 0) {
                        // For example, "t?a=1" with delay 10000 becomes "t?a=1&reportdelay=10000".
                        // The records map and the DAO still use the plain url as the key.
                        concatUrl += "&reportdelay=$delay"
                    }

                    if (TrackingRequest.debug) {
                        Log.d(TrackingRequest.tag, "组拼后的:URL:  $concatUrl")
                    }
                    val trackingRequest = TrackingHttpRequest(concatUrl)

                    val result = RequestExecutor(context.applicationContext, trackingRequest, ResponseParser()).execute()
                    val httpCode = result.code
                    if (httpCode == TrackingRequest.successCode) {
                        val status: Boolean = result.obj
                        if (status) {
                            manager.records.remove(url)
                            val dao = TrackingDao.getInstance(context)
                            dao.deleteRecord(url) // 从数据库中移除
                            callback?.onSuccess(url)
                            if (TrackingRequest.debug) {
                                Log.d(TrackingRequest.tag, " httpCode  : OK_R : $url : Type $type")
                            }
                        } else {
                            TrackingRequest.failHandle(context, manager, url, callback, type, startTimeStamp, result)
                        }
                    } else {
                        TrackingRequest.failHandle(context, manager, url, callback, type, startTimeStamp, result)
                    }
                }
            }
        }

    }

    /**
     * Fires a tracking url on the executor that matches its type.
     */
    @JvmOverloads
    fun sendUrl(url: String?, context: Context?, callback: TrackingCallback? = null, type: String, delay: Long) {
        // RetryEntry calls this with a null callback and its backoff delay, so callbacks fire only
        // for the caller's first attempt.
        if (url != null) {
            val urls = arrayListOf<String>()
            urls.add(url)
            submitUrls(urls, context, callback, type, delay)
        }
    }

    @JvmOverloads
    fun sendUrls(urls: ArrayList<String>?, context: Context?, callback: TrackingCallback? = null, type: String) {
        submitUrls(urls, context, callback, type, 0)
    }

    fun submitUrls(urls: ArrayList<String>?, context: Context?, callback: TrackingCallback?, type: String, delay: Long) {
        // A null or empty list, or a null context, submits nothing and calls no callback.
        if (urls != null && context != null && !urls.isEmpty()) {
            // Any other type, including the no-fill string, goes to DefaultTracker.
            val tracker = if (type == clickType) {
                ClickTracker
            } else if (type == impressionType) {
                ImpressionTracker
            } else {
                DefaultTracker
            }
            if (debug) {
                Log.d(tag, ": makeTrackingHttpRequest : Type $type")
            }
            tracker.getExecutor().submit(TrackingTask(context, urls, delay, callback, type))
        }
    }

    @JvmOverloads
    fun sendUrlsSynchronously(urls: ArrayList<String>?, context: Context?, callback: TrackingCallback? = null, type: String, delay: Long) {
        // Blocks the caller until every url has been tried. No tracker is chosen, so type only
        // reaches failHandle and the logs.
        if (urls != null && context != null) {
            if (debug) {
                Log.d(tag, " init 开始请求")
            }
            val manager = TrackingManager.getInstance(context)
            val startTimeStamp = System.currentTimeMillis()
            for (url in urls) {
                if (!TextUtils.isEmpty(url)) {
                    var concatUrl = url
                    if (delay > 0) {
                        concatUrl += "&reportdelay=$delay"
                    }

                    if (debug) {
                        Log.d(tag, "组拼后的:URL:  $concatUrl")
                    }
                    val trackingRequest = TrackingHttpRequest(concatUrl)

                    val result = RequestExecutor(context.applicationContext, trackingRequest, ResponseParser()).execute()
                    val httpCode = result.code
                    if (httpCode == successCode) {
                        val status: Boolean = result.obj
                        if (status) {
                            manager.records.remove(url)
                            val dao = TrackingDao.getInstance(context)
                            dao.deleteRecord(url) // 从数据库中移除
                            callback?.onSuccess(url)
                            if (debug) {
                                Log.d(tag, " init httpCode : OK_R : $url")
                            }
                        } else {
                            failHandle(context, manager, url, callback, type, startTimeStamp, result)
                        }
                    } else {
                        failHandle(context, manager, url, callback, type, startTimeStamp, result)
                    }
                }
            }
        }
    }

    /**
     * Looks for the url first in TrackingManager's records, then in TrackingDao. A new entry is
     * stored in both places before scheduleRetry, so a failing retry later finds it in memory.
     */
    private fun failHandle(context: Context, manager: TrackingManager, url: String, callback: TrackingCallback?, type: String, timeStamp: Long, result: RequestResult<Boolean>) {
        if (debug) {
            Log.d(tag, " failHandle : $url : httpCode : ${result.code}  : Type $type")
        }
        val dao = TrackingDao.getInstance(context)
        var entry: RetryEntry? = manager.records[url]
        if (debug) {
            Log.d(tag, " failHandle : ${if (entry != null) entry else "内存缓存没有"} : Type $type ")
        }
        if (null == entry) {
            entry = dao.getRecord(url)
            // An entry loaded from the DAO counts as one more attempt. When the DAO has nothing,
            // entry stays null.
            entry?.retryCount = entry?.retryCount?.plus(1) ?: 0
        }

        if (debug) {
            Log.d(tag, "failHandle : ${if (entry != null) entry else "数据库缓存没有"}  : Type $type")
        }

        if (null == entry) {
            entry = RetryEntry(url, type, timeStamp)
            manager.records[url] = entry
            dao.updateRecord(entry)
            entry.scheduleRetry()
        } else {
            if (debug) {
                Log.d(tag, "failHandle 当前上报尝试的次数: ${entry.retryCount} : Type $type")
            }
            // For a url found in memory each time: the first failure creates count 0 and retries
            // at 10 s (count 1), the second retries at 60 s (count 2), and the third retries at 5
            // min (count 3). The fourth failure reaches this branch and drops the url.
            if (entry.retryCount >= 3) { //大于3次移除数据库中的，这里有点误差。
                manager.records.remove(url)
                dao.deleteRecord(url)
                if (debug) {
                    Log.d(tag, "failHandle $url : 当前上报尝试的次数超过3次删除上报 : ${entry.retryCount} : Type $type")
                }
            } else {
                if (debug) {
                    Log.d(tag, "failHandle $url : 当前上报尝试的次数未未超过3次继续上报 : ${entry.retryCount} : Type $type")
                }
                dao.updateRecord(entry)
                entry.scheduleRetry()
            }
        }

        // Fires once for every failed url, including dropped ones, with that url.
        callback?.onFailure(url)
    }


    /**
     * Both methods receive the url without any reportdelay suffix. They run on the thread that
     * sent it, which is the executor thread for submitUrls.
     */
    interface TrackingCallback {
        fun onSuccess(url: String)

        fun onFailure(url: String)
    }
}
