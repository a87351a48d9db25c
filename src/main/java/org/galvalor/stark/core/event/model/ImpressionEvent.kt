package org.galvalor.stark.core.event.model

import org.galvalor.stark.core.analytics.event.AnalyticsEventBuilder
import org.galvalor.stark.core.loader.BaseStaticNativeAd
import org.galvalor.stark.openapi.AdType

/**
 * One impression of a native ad; requestId is the request id of its load parameter.
 */
class ImpressionEvent(requestId: String?) : AnalyticsEventBuilder("stark_native_impression") {

    init {
        bundle.putString("request_id_s", requestId)
    }

    fun setAd(ad: BaseStaticNativeAd<*>): ImpressionEvent {
        putAd(ad)
        return this
    }

    fun setAdType(adType: AdType): ImpressionEvent {
        withAdType(adType)
        return this
    }
}
