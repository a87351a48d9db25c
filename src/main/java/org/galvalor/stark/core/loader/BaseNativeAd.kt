/*
 * Holds the displayable parts of a native ad (title, text, icon and main image URLs, call to
 * action), its offer resource id and its banner and native flags. It passes impression and click
 * notifications on to an optional NativeEventListener.
 */
package org.galvalor.stark.core.loader

import org.galvalor.stark.core.BaseAd
import org.galvalor.stark.openapi.NativeEventListener

abstract class BaseNativeAd : BaseAd<StaticAdParameter>() {

    var isFlag: Boolean = false
        private set
    var listener: NativeEventListener? = null

    var title: String? = null
    var text: String? = null
    var iconImageUrl: String? = null
    var mainImageUrl: String? = null
    var callToAction: String? = null
    var offerResourceId: String? = null
    var isBanner: Boolean = false
    var isNativeType: Boolean = false
    private var clickTrackingUrl: String? = null
    private var impressionTrackingUrl: String? = null
    private var realNativeType: String? = null

    /**
     * Does nothing when no listener is set; subclasses may override it, and notifyClicked works
     * the same way.
     */
    open fun notifyImpressed() {
        if (listener != null) {
            listener!!.onAdImpressed()
        }
    }

    open fun notifyClicked() {
        if (listener != null) {
            listener!!.onAdClicked()
        }
    }

    /**
     * Builds a multi-line dump that also shows the private tracking URLs and realNativeType, which
     * nothing outside the class can otherwise read.
     */
    override fun toString(): String {
        var text = "\n ClickTrackingUrl = $clickTrackingUrl"
        text = "$text\n ImpressionTrackingUrl = $impressionTrackingUrl"
        text = "$text\n MainImageUrl = $mainImageUrl"
        text = "$text\n IconImageUrl = $iconImageUrl"
        text = "$text\n CallToAction = $callToAction"
        text = "$text\n Title = $title"
        text = "$text\n Text = ${this.text}"
        text = "$text\n OfferResourceId = $offerResourceId"
        text = "$text\n isBanner = $isBanner"
        text = "$text\n isNative = $isNativeType"
        return "$text\n RealNativeType = $realNativeType"
    }


}
