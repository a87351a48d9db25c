/*
 * Builds an ad event Bundle step by step. The constructor stores the event name, and the chained
 * with methods add request parameters, result codes, counts and the ad type. build then copies the
 * bundle for EventTracker. A later put under the same key overwrites an earlier one, so the order
 * of calls decides which value wins.
 */
package org.galvalor.stark.core.analytics.event

import android.os.Bundle
import org.galvalor.stark.core.AdErrorCode
import org.galvalor.stark.core.SdkContextHolder
import org.galvalor.stark.core.event.EventTracker
import org.galvalor.stark.core.loader.BaseStaticNativeAd
import org.galvalor.stark.core.loader.StaticAdParameter
import org.galvalor.stark.openapi.AdType

/**
 * Collects one ad event. Keys ending in _s hold strings and keys ending in _l hold numbers.
 */
open class AnalyticsEventBuilder(eventKey: String) {
    protected val bundle = Bundle()

    init {
        bundle.putString("name_s", eventKey)
    }

    fun withAdResult(ad: BaseStaticNativeAd<*>?, parameter: StaticAdParameter, resultCode: AdErrorCode?,
                     timeoutResult: String?): AnalyticsEventBuilder {
        // The request parameter's fields go in first. putAd then rewrites placement_id_s and the
        // other request keys from the ad's own loader config, so a loaded ad's values win.
        withResult(parameter, resultCode, timeoutResult)
        if (ad != null) {
            putAd(ad)
        }
        return this
    }

    fun withResult(parameter: StaticAdParameter, resultCode: AdErrorCode?, timeoutResult: String?): AnalyticsEventBuilder {
        putParameter(parameter)
        // A null resultCode stores a null string under result_code_s instead of leaving the key
        // out.
        bundle.putString("result_code_s", resultCode?.code)
        // The timeout code is written only when present; otherwise the key stays absent.
        if (timeoutResult != null) {
            bundle.putString("timeout_result_code_s", timeoutResult)
        }
        return this
    }

    fun withCount(count: Int): AnalyticsEventBuilder {
        // Widened to a long to match the _l suffix rule.
        bundle.putLong("count_l", count.toLong())
        return this
    }

    fun withAdType(adType: AdType?): AnalyticsEventBuilder {
        bundle.putString("ad_type_s", adType?.name)
        return this
    }

    /**
     * A copy of the collected values.
     */
    fun build(): Bundle = Bundle(bundle)

    protected fun putAd(ad: BaseStaticNativeAd<*>) {
        putParameter(ad.loader.loadConfig)
        bundle.putString("placement_id_s", ad.placementId)
        bundle.putString("offer_resource_id_s", ad.offerResourceId)
        bundle.putString("title_s", ad.title)
    }

    private fun putParameter(parameter: StaticAdParameter) {
        bundle.putString("request_id_s", parameter.getRequestId())
        bundle.putString("placement_id_s", parameter.placementId)
        bundle.putString("ad_position_id_s", parameter.adPositionId)
        bundle.putString("unit_id_s", parameter.unitId)
        bundle.putString("source_s", parameter.adSource)
        bundle.putString("session_id_s", parameter.sessionId)
    }

    companion object {
        private const val REQUEST_EVENT_KEY = "stark_native_request"

        /**
         * Logs the start of a load.
         */
        fun recordRequest(parameter: StaticAdParameter) {
            // The companion object may call the private putParameter because it belongs to the
            // same class.
            val event = AnalyticsEventBuilder(REQUEST_EVENT_KEY)
            event.putParameter(parameter)
            event.withAdType(parameter.adType)
            // The context is null until BaseCustomNetWork.init has set it in SdkContextHolder.
            EventTracker.track(SdkContextHolder.getContext(), event)
        }
    }
}
