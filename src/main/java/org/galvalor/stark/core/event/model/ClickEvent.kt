package org.galvalor.stark.core.event.model

import org.galvalor.stark.core.analytics.event.AnalyticsEventBuilder
import org.galvalor.stark.core.loader.BaseStaticNativeAd
import org.galvalor.stark.openapi.AdType

/**
 * One click on a native ad; requestId is the request id of its load parameter.
 */
class ClickEvent(requestId: String?) : AnalyticsEventBuilder("stark_native_click") {

    init {
        bundle.putString("request_id_s", requestId)
    }

    fun setAd(ad: BaseStaticNativeAd<*>): ClickEvent {
        putAd(ad)
        return this
    }

    /**
     * Records whether the ad was built as clickable (a native type).
     */
    fun setClickable(ad: BaseStaticNativeAd<*>): ClickEvent {
        bundle.putLong("clickable_l", if (ad.isNativeType) 1L else 0L)
        return this
    }

    fun setAdType(adType: AdType): ClickEvent {
        withAdType(adType)
        return this
    }
}
