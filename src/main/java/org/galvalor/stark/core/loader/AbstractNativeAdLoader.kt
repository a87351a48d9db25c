/*
 * Drives one native ad request for a network that a subclass supplies. load() reads a placement id
 * from the JSON class data in the StaticAdParameter, arms a timeout on a Handler, records the
 * request and then hands control to the subclass's onLoad(). The subclass reports back through
 * onSuccess or onFailure, which build the ad via createAd, cache it, emit analytics events and
 * invoke the LoadListener at most once, because every delivered callback clears the listener. If
 * the timeout fires first it sets timedOut, so a later success is still logged, under
 * NETWORK_TIMEOUT, and is parked in AdCacheManager. Success, failure and cancel each remove the
 * handler's pending callbacks.
 */
package org.galvalor.stark.core.loader

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import org.json.JSONException
import org.json.JSONObject
import org.galvalor.stark.core.AdErrorCode
import org.galvalor.stark.core.event.EventReleaser
import org.galvalor.stark.core.event.EventTracker
import org.galvalor.stark.core.analytics.event.AnalyticsEventBuilder
import org.galvalor.stark.core.cache.AdCacheManager
import org.galvalor.stark.core.offer.AdCache
import org.galvalor.stark.core.wrapperads.CacheWrapperAd
import org.galvalor.stark.openapi.AdType

abstract class AbstractNativeAdLoader<T> (private val mContext: Context, private val mLoadConfig: StaticAdParameter, private var listener: LoadListener?) {

    val loadConfig: StaticAdParameter get() {
        return mLoadConfig
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the loader, so the timeout runs
     * on that thread; constructing on a thread without a Looper throws.
     */
    private val handler = Handler()
    /**
     * Only onTimeout sets this, and nothing here resets it; once it is true, every later success
     * or failure event is recorded with NETWORK_TIMEOUT as its result.
     */
    private var timedOut = false
    /**
     * Filled by startLoad from the class data and copied onto each ad that createAd returns.
     */
    var placementId: String? = null
        private set

    companion object LoaderCompanion {
        private const val DEBUG = false
    }

    abstract fun onCancel()

    abstract fun onLoad()

    /**
     * Returning true makes notifyFailure skip the listener callback and keep the listener set, so
     * a later success or failure can still reach it.
     */
    abstract fun canRetry(errorCode: AdErrorCode): Boolean

    /**
     * Returning null makes notifySuccess report NATIVE_AD_STATIC_ERROR instead of delivering an
     * ad.
     */
    abstract fun createAd(data: T): BaseStaticNativeAd<T>?

    @Throws(JSONException::class)
    fun load() {
        startLoad()
    }

    fun onSuccess(data: T) {
        notifySuccess(data)
    }

    /**
     * The failure analytics event is tracked even when canRetry suppresses the listener callback.
     */
    fun onFailure(errorCode: AdErrorCode) {
        notifyFailure(errorCode)
        logFailEvent(errorCode)
    }

    /**
     * Removes the pending timeout and tells the subclass; the listener is left as it is.
     */
    fun cancel() {
        cancelLoad()
    }

    @Throws(JSONException::class)
    open fun extractPlacementId(classData: String): String {
        return parsePlacementId(classData)
    }

    /**
     * An empty id, for example class data with no "ad_pid" key, fails at once and no request is
     * logged or sent. The timer is posted before onLoad, so a subclass that answers synchronously
     * clears a timer that already exists.
     */
    private fun startLoad() {
        val classData = mLoadConfig.mClassData
        placementId = extractPlacementId(classData)
        if (placementId == null || placementId!!.isEmpty()) {
            onFailure(AdErrorCode.NETWORK_INVALID_PARAMETER)
            if (DEBUG) {
                Log.d("Stark.AbstractNativeAdLoader", "PlacementId 为 NULL")
            }
            return
        }

        logRequest()
        startTimeoutTimer()
        sendRequest()
        onLoad()
    }

    private fun notifyFailure(errorCode: AdErrorCode) {
        logFailure(errorCode)
        // A retryable error returns here with the listener still set and no callback delivered.
        if (canRetry(errorCode)) {
            return
        }
        if (listener != null) {
            listener!!.onAdLoadFailed(errorCode)
        }
        // Clearing the listener makes this the last callback the caller gets from this loader.
        listener = null
    }

    private fun notifySuccess(data: T) {
        // Removes the pending timeout so it cannot fire after the ad has loaded.
        clearPendingTasks()
        mLoadConfig.loadTime = System.currentTimeMillis()
        val baseStaticNativeAd = createAd(data)
        if (baseStaticNativeAd != null) {
            baseStaticNativeAd.placementId = placementId
            baseStaticNativeAd.bindData(data)
            // Only native-type ads with a non-empty offerResourceId are added to AdCache.
            if (baseStaticNativeAd.isNativeType && !TextUtils.isEmpty(baseStaticNativeAd.offerResourceId)) {
                cacheAd(baseStaticNativeAd)
            }
            if (!baseStaticNativeAd.isContentReady && DEBUG) {
                throw Exception("\nAd parameter assignment is not Build")
            }
            logSucceedEvent(1, AdErrorCode.RESULT_0K, baseStaticNativeAd)
            // 超时后，不再回调到业务层
            if (timedOut || listener == null) {
                // 如果意外步骤执行到这里，也就是 listener 置空了，广告却加载成功
                // 说明超时 AdError 返回给了业务层，此时把加载成功的广告加入缓存，做二次利用
                addToCache(baseStaticNativeAd)
            }
            // If the timeout was retryable, the listener is still set here, so the ad is both
            // added to the cache above and delivered.
            if (listener != null) {
                listener!!.onAdLoaded(baseStaticNativeAd)
            }
            listener = null
            if (DEBUG) {
                Log.d("Stark.AbstractNativeAdLoader", "loadAdSucceed : SessionId : " + mLoadConfig.sessionId)
                Log.d("Stark.AbstractNativeAdLoader", "loadAdSucceed : baseStaticNativeAd.toString : $baseStaticNativeAd")
            }
            return
        } else {
            onFailure(AdErrorCode.NATIVE_AD_STATIC_ERROR)
            return
        }
    }

    private fun cacheAd(baseStaticNativeAd: BaseStaticNativeAd<T>?) {
        AdCache.add(baseStaticNativeAd!!)
    }

    private fun cancelLoad() {
        clearCallbacks()
        onCancel()
    }

    private fun sendRequest() {
        reportStart()
    }

    private fun clearPendingTasks() {
        handler.removeCallbacksAndMessages(null)
        if (DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "internalLoadSucceed")
        }
    }

    private fun logFailure(errorCode: AdErrorCode) {
        // Also cancels the timeout; onTimeout reaches this method too, after its timer has already
        // fired.
        handler.removeCallbacksAndMessages(null)
        if (DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "loadAdFail : SessionId : " + mLoadConfig.sessionId + " AdErrorCode code: " + errorCode.code + " AdErrorCode message : " + errorCode.message)
        }
    }

    private fun clearCallbacks() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Calls notifyFailure directly rather than onFailure, so no failure analytics event is tracked
     * when the timeout fires; the timeout shows up only in later events through timedOut.
     */
    private fun onTimeout() {
        timedOut = true
        if (DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "onTimeout : SessionId : " + mLoadConfig.sessionId)
        }
        notifyFailure(AdErrorCode.NETWORK_TIMEOUT)
    }

    private fun startTimeoutTimer() {
        if (DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "start Waiting Timeout: SessionId : " + mLoadConfig.sessionId)
        }
        handler.removeCallbacksAndMessages(null)
        // The delay is mLoadConfig.timeout in milliseconds: a value of 5000 runs onTimeout about
        // five seconds later, unless a success, failure or cancel clears the handler first.
        handler.postDelayed(object : Runnable {
            override fun run() {
                onTimeout()
            }
        }, mLoadConfig.timeout.toLong())
    }

    private fun reportStart() {
        AnalyticsEventBuilder.recordRequest(mLoadConfig)
    }

    /**
     * Example: a success that arrives after the timeout is recorded with result NETWORK_TIMEOUT
     * and timeoutResult set to RESULT_0K's code. A success before the timeout keeps RESULT_0K with
     * a null timeoutResult. The reported ad type comes from the ad's isBanner flag, not from the
     * config.
     */
    private fun logSucceedEvent(count: Int, errorCode: AdErrorCode, baseStaticNativeAd: BaseStaticNativeAd<T>?) {
        if (DEBUG) {
            Log.d("AnalyzeLog ", "logSourceSucceedEvent")
        }
        var timeoutResult: String? = null
        var resultCode = errorCode
        if (timedOut) {
            timeoutResult = errorCode.code
            resultCode = AdErrorCode.NETWORK_TIMEOUT
        }

        if (mLoadConfig.adType === AdType.TYPE_NATIVE) {
            EventReleaser.release(baseStaticNativeAd)
        }

        val event = AnalyticsEventBuilder(mLoadConfig.getEventKey())
                .withAdResult(baseStaticNativeAd, mLoadConfig, resultCode, timeoutResult)
                .withCount(count)
                .withAdType(if (baseStaticNativeAd!!.isBanner) AdType.TYPE_BANNER_300X250 else AdType.TYPE_NATIVE)
        EventTracker.track(mContext, event)
    }

    /**
     * Applies the same timeout substitution as logSucceedEvent, but the count is 0 and the ad type
     * comes from the config, because no ad exists.
     */
    private fun logFailEvent(errorCode: AdErrorCode?) {
        var timeoutResult: String? = null
        var resultCode = errorCode
        if (timedOut) {
            timeoutResult = errorCode!!.code
            resultCode = AdErrorCode.NETWORK_TIMEOUT
        }

        if (DEBUG) {
            Log.d("AnalyzeLog ", "logSourceFailEvent")
        }
        val event = AnalyticsEventBuilder(mLoadConfig.getEventKey())
                .withResult(mLoadConfig, resultCode, timeoutResult)
                .withCount(0).withAdType(mLoadConfig.adType)
        EventTracker.track(mContext, event)
    }

    @Throws(JSONException::class)
    private fun parsePlacementId(s: String): String {
        var placementId = ""
        if (!TextUtils.isEmpty(s) && "null" != s) {
            val jsonObject = JSONObject(s)
            placementId = jsonObject.optString("ad_pid")
        }
        return placementId
    }


    /**
     * Wraps the ad and stores it in AdCacheManager under the config's adPositionId and the ad's
     * own placementId.
     */
    fun addToCache(baseStaticNativeAd: BaseStaticNativeAd<T>) {
        if (DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "add NativeAd to Cache")
        }
        val cacheWrapperAd = CacheWrapperAd()
        cacheWrapperAd.setNativeAd(baseStaticNativeAd)
        AdCacheManager.getInstance().put(mLoadConfig.adPositionId, baseStaticNativeAd.placementId, cacheWrapperAd)
    }

    /**
     * Open so subclasses can add their own request logging; here it logs only when DEBUG is on.
     */
    open fun logRequest() {
        if (DEBUG) {
            Log.d("Stark.AbstractNativeAdLoader", "原生广告请求日志：  广告源: " + mLoadConfig.adSource + " ; 超时时间 ： " + mLoadConfig.timeout + " ; 权重： " + mLoadConfig.weight + " ;  AdPositionId : " + mLoadConfig.adPositionId + " ; PlacementId" + mLoadConfig.placementId + " ; SessionId : " + mLoadConfig.sessionId)
        }
    }
}
