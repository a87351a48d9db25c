package org.galvalor.stark.core.loader

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import org.galvalor.stark.common.Utils
import org.galvalor.stark.core.event.EventReleaser
import org.galvalor.stark.core.event.EventTracker
import org.galvalor.stark.core.event.model.ClickEvent
import org.galvalor.stark.core.event.model.ImpressionEvent
import org.galvalor.stark.core.tracking.TrackingRequest
import org.galvalor.stark.openapi.AdType
import org.galvalor.stark.openapi.ImageInfo

/**
 * Common base for static native ad classes.
 *
 * @param T type of the ad data
 */
abstract class BaseStaticNativeAd<T>(
        var context: Context,
        var loader: AbstractNativeAdLoader<T>, var data: T?) : BaseNativeAd(), NativeAdContract {

    private val tag = "Stark.BaseStaticNativeAd"
    private val extras = Bundle()

    var placementId: String? = null

    /**
     * If this ad has bean destroyed.
     */
    private var isDestroyed = false
    /**
     * True if this ad has recorded its click event.
     */
    private var isClickRecorded = false
    var isContentReady = false
    private var clickTrackedOnce = false
    private var isImpressionRecorded = false

    private var trackClicks = false
    private var trackImpressions = false

    private var mStaticNativeViewHolder: NativeViewHolder? = null

    var viewTracker: ViewTracker? = null
        private set

    var impressionInfo: ImageInfo? = null
    var clickInfo: ImageInfo? = null

    /**
     * Create a static native ad.
     * @param context context
     * @param loader loader that created this ad
     */
    init {
        mBaseAdParameter = loader.loadConfig
        // A null config leaves the default expiry, weight and tracking fields.
        val adParameter: StaticAdParameter? = mBaseAdParameter
        if (adParameter != null) {

            mExpireTime = adParameter.expireTime
            mTimestamp = adParameter.timestamp
            this.weight = adParameter.weight

            trackClicks = adParameter.trackClicks
            trackImpressions = adParameter.trackImpressions

            offset = adParameter.offset

            priority = adParameter.priority
            adapterOrder = adParameter.adapterOrder
        }

        viewTracker = ViewTracker(context)
    }

    var adId: String? = null
        private set

    /**
     * Return requestId
     */
    var requestId: String? = null
        private set

    /**
     * Enables debug logging.
     */
    private val isDebugChannel = false

    /**
     * If this ad has been loaded successfully.
     *
     * @return true if this ad is neither expired nor destroyed; false otherwise.
     */
    override fun isAvailable(): Boolean {
        // Both checks apply on every call, so an ad can become unavailable just by time passing,
        // even if destroy() is never called.
        return !isExpired && !isDestroyed
    }

    /**
     * Return the unit id of this ad, or UNKNOWN.
     */
    val unitId: String
        get() {
            val adParameter: StaticAdParameter? = mBaseAdParameter
            return if (adParameter != null && adParameter.unitId != null) {
                // The null check smart-casts, so callers always get a non-null string.
                adParameter.unitId
            } else "UNKNOWN"
        }

    /**
     * Return the ad position id of this ad, or UNKNOWN.
     */
    val adPositionId: String
        get() {
            val adParameter: StaticAdParameter? = mBaseAdParameter
            return if (adParameter != null && adParameter.adPositionId != null) {
                adParameter.adPositionId
            } else "UNKNOWN"
        }

    /**
     * Return the offer class of this ad, or UNKNOWN.
     */
    val offerClass: String
        get() {
            val adParameter: StaticAdParameter? = mBaseAdParameter
            return if (adParameter != null && adParameter.offerClass != null) {
                adParameter.offerClass
            } else "UNKNOWN"
        }

    /**
     * If this ad has expired.
     *
     * @return true if this ad is expired; false otherwise.
     */
    open val isExpired: Boolean
        get() {
            val now = System.currentTimeMillis()
            // Expired when the clock reads earlier than the load timestamp, or when more than
            // mExpireTime ms have passed since it. With timestamp 1000 and expireTime 500, now
            // 1400 is valid, 1600 is expired, and 900 is expired too.
            return now < mTimestamp || now - mTimestamp > mExpireTime
        }

    /**
     * If this ad has bean destroyed.
     *
     * @return true if this ad is destroyed; false otherwise.
     */
    fun isDestroyed(): Boolean {
        return isDestroyed
    }

    /**
     * Return true if this ad has been recorded click event, false otherwise.
     */
    fun isClickRecorded(): Boolean {
        return isClickRecorded
    }

    /**
     * Return true if this ad has been recorded impression event, false otherwise.
     *
     * @return true if this ad has been recorded impression event, false otherwise.
     */
    fun isImpressionRecorded(): Boolean {
        return isImpressionRecorded
    }

    /**
     * Binds the ad data to this ad object.
     *
     * @param data content
     */
    abstract fun bindData(data: T?)

    /**
     * User must NOT implement this method.
     *
     * @param staticNativeViewHolder native ad view holder
     * @param clickableViews clickableViews to be clicked
     */
    open fun prepare(staticNativeViewHolder: NativeViewHolder,
                     clickableViews: List<View>?) {
        // The holder is stored and the tracker is pointed at the root first. Then the close view
        // is moved before renderViews, so rendering and onPrepare see the final hierarchy.
        mStaticNativeViewHolder = staticNativeViewHolder

        if (viewTracker != null) {
            viewTracker!!.setView(staticNativeViewHolder.root)
        }

        moveCloseView(staticNativeViewHolder)

        renderViews(staticNativeViewHolder, clickableViews)

        onPrepare(staticNativeViewHolder, clickableViews)
    }

    /**
     * Called at the end of [prepare], after the views have been rendered. Empty by default.
     *
     * @param staticNativeViewHolder native ad view holder
     * @param clickableViews clickableViews to be clicked
     */
    open fun onPrepare(staticNativeViewHolder: NativeViewHolder,
                       clickableViews: List<View>?) {
    }

    /**
     * After view attached, can use view to perform specific business logic, such as tracking ad show.
     *
     * @param mainView view
     */
    override fun onViewAttached(mainView: View?) {

    }

    /**
     * After view detached, can use view to perform specific business logic, such as tracking ad show.
     *
     * @param mainView view
     */
    open fun onViewDetached(mainView: View?) {

    }

    /**
     * Hands the given view to the view tracker, clears the view holder
     * and notifies [onViewDetached].
     */
    open fun clearView(view: View?) {

        if (viewTracker != null) {
            viewTracker!!.setView(view)
        }

        mStaticNativeViewHolder = null

        onViewDetached(view)
    }

    /**
     * User must NOT implement this method.
     * For SDK internal usage. User MUST NOT rewrite this method.
     */
    open fun destroy() {
        // The flag is set first so isAvailable() is already false while teardown runs.
        // clearView(null) clears the tracker's view and calls onViewDetached with null.
        isDestroyed = true
        clearView(null)

        release()

        loader.cancel()

        // The load config's request id keys the released event cache.
        releaseAdCache()
    }

    /**
     * Release resources held by the ad implementation.
     */
    protected abstract fun release()

    /**
     *
     * Record impression for this ad.
     */
    override fun notifyImpressed() {
        // Only the first call sends impression tracking and the event. Listeners are notified
        // through super on every call.
        if (!isImpressionRecorded) {
            isImpressionRecorded = true
            recordImpression()
        }

        super.notifyImpressed()
    }

    /**
     * Record click for this ad.
     */
    override fun notifyClicked() {
        // Only the first call sends click tracking and the event. Listeners are notified through
        // super on every call.
        if (!isClickRecorded) {
            isClickRecorded = true
            recordClick()
        }

        super.notifyClicked()
    }

    /**
     * Marks the click as recorded without sending a click event.
     */
    fun recordClickOnly() {
        // Sets the recorded flag without sending anything, so a later notifyClicked() sends no
        // click event either.
        if (!isClickRecorded) {
            isClickRecorded = true
        }
        super.notifyClicked()
    }

    /**
     * Sends the click event at most once, without notifying listeners.
     */
    fun recordClickOnce() {
        // Uses its own flag, independent of isClickRecorded. After this, notifyClicked() can still
        // send its own click event once.
        if (!clickTrackedOnce) {
            clickTrackedOnce = true
            recordClick()
        }
    }

    /**
     * Render contents for the ad object, such that the user's ad could
     * be shown correctly.
     * @param staticNativeViewHolder views
     * @param clickableViews clickable views
     */
    protected abstract fun renderViews(staticNativeViewHolder: NativeViewHolder, clickableViews: List<View>?)

    /**
     * Builder of ad unit holder data.
     */
    class NativeContentBuilder(private var baseAd: BaseStaticNativeAd<*>) {
        private val tag = "Stark.NativeContentBuilder"

        private var typeAssigned = false

        fun withMainImageUrl(mainImageUrl: String?): NativeContentBuilder {
            // One string feeds both mainImageUrl and clickInfo.
            baseAd.mainImageUrl = mainImageUrl
            baseAd.clickInfo = ImageInfo(mainImageUrl)
            return this
        }

        fun withIconImageUrl(iconImageUrl: String?): NativeContentBuilder {
            baseAd.iconImageUrl = iconImageUrl
            // One string feeds both iconImageUrl and impressionInfo.
            baseAd.impressionInfo = ImageInfo(iconImageUrl)
            return this
        }

        fun withTitle(title: String?): NativeContentBuilder {
            baseAd.title = title
            return this
        }

        fun withDetailedContent(detailedContent: String?): NativeContentBuilder {
            baseAd.text = detailedContent
            return this
        }

        fun withCallToAction(callToAction: String?): NativeContentBuilder {
            baseAd.callToAction = callToAction
            return this
        }

        fun withIsClickable(isClickable: Boolean): NativeContentBuilder {
            baseAd.isNativeType = isClickable
            // Either type setter satisfies build(). Nothing stops both from being set.
            typeAssigned = true
            return this
        }

        fun withIsBanner(isBanner: Boolean): NativeContentBuilder {
            baseAd.isBanner = isBanner
            typeAssigned = true
            return this
        }

        /**
         * Marks the ad content as ready and signs it.
         * Throws if no ad type has been assigned.
         */
        fun build() {
            // The ad is marked ready and signed before the type check. If build() throws,
            // isContentReady is already true and offerResourceId is already set.
            baseAd.isContentReady = true
            signAdInfo()

            if (!typeAssigned) {
                throw Exception("\nAd type assignment is incomplete")
            }
        }

        private fun signAdInfo() {
            val buffer = StringBuffer()

            // Null fields count as empty, and the fields are joined with no separator. A title
            // "ab" with text "c" gives the same digest as title "a" with text "bc".
            buffer.append(if (baseAd.title == null) "" else baseAd.title)
            buffer.append(if (baseAd.text == null) "" else baseAd.text)
            buffer.append(if (baseAd.iconImageUrl == null) "" else baseAd.iconImageUrl)
            buffer.append(if (baseAd.mainImageUrl == null) "" else baseAd.mainImageUrl)
            buffer.append(if (baseAd.callToAction == null) "" else baseAd.callToAction)

            val str = buffer.toString()

            // offerResourceId is the MD5 of the joined title, text, icon URL, main image URL and
            // call to action, so ads with equal content share an id.
            baseAd.offerResourceId = Utils.getMd5(str)
        }

        companion object {

            /**
             * Create a content builder for the given ad.
             */
            fun create(baseAd: BaseStaticNativeAd<*>): NativeContentBuilder {
                return NativeContentBuilder(baseAd)
            }
        }

    }

    override fun toString(): String {
        val details = loader.loadConfig.toString() + super.toString()

        return details +
                "\n  method ------" +
                "\n isRecordedImpression = " + isImpressionRecorded +
                "\n isRecordedClicked = " + isClickRecorded +
                "\n isDestroyed = " + isDestroyed +
                "\n isExpired = " + isExpired +
                "\n PlacementId = " + placementId +
                "\n getWeight = " + weight +
                "\n getUnitId = " + unitId +
                "\n getAdPositionId = " + adPositionId +
                "\n getOfferClass = " + offerClass
    }

    private fun recordImpression() {
        if (isDebugChannel) {
            Log.d("AnalyzeLog ", "recordImp")
        }
        //Satrk定义的impression
        trackImpression()

        // The event carries the request id from the load config and a type chosen by isBanner:
        // banner 300x250 or native.
        EventTracker.track(context, ImpressionEvent(
                mBaseAdParameter.getRequestId())
                .setAd(this)
                .setAdType(if (isBanner) AdType.TYPE_BANNER_300X250 else AdType.TYPE_NATIVE))

    }

    /**
     * Track the click of this Ad.
     */
    private fun recordClick() {
        if (isDebugChannel) {
            Log.d("AnalyzeLog ", "recordClick")
        }
        //Starkd定义的click
        trackClick()


        EventTracker.track(context, ClickEvent(
                mBaseAdParameter.getRequestId())
                .setAd(this)
                .setClickable(this)
                .setAdType(if (isBanner) AdType.TYPE_BANNER_300X250 else AdType.TYPE_NATIVE))

    }

    private fun releaseAdCache() {
        EventReleaser.release(mBaseAdParameter.getRequestId())
    }

    private fun trackImpression() {
        if (isDebugChannel) {
            Log.d("AnalyzeLog ", "trackingImpression")
            Log.d("AnalyzeLog ", "mBaseAdParameter.impressionTacking = " + mBaseAdParameter.impressionTrackingUrls)
        }
        // Sends only when the list is non-null and non-empty.
        if (mBaseAdParameter.impressionTrackingUrls != null) {
            val urls = mBaseAdParameter.impressionTrackingUrls
            if (!urls.isEmpty()) {
                TrackingRequest.sendUrls(urls, context, null,
                        TrackingRequest.impressionType)
            }
        }
    }

    private fun trackClick() {
        if (isDebugChannel) {
            Log.d("AnalyzeLog ", "trackingClick")
        }
        // Same rule as impressions: a non-null, non-empty list of click URLs.
        if (mBaseAdParameter.clickTrackingUrls != null) {
            val urls = mBaseAdParameter.clickTrackingUrls
            if (!urls.isEmpty()) {
                TrackingRequest.sendUrls(urls, context, null,
                        TrackingRequest.clickType)
            }
        }
    }

    /**
     * Moves the close view (tag "9002") out of the footer view (tag "8002")
     * into the footer's place in the main view.
     */
    private fun moveCloseView(staticNativeViewHolder: NativeViewHolder) {
        try {
            val view = staticNativeViewHolder.root
            if (view != null && view is ViewGroup) {

                val footerView = view.findViewWithTag<View>("8002")
                if (footerView != null) {

                    val idx = view.indexOfChild(footerView)
                    // The footer is taken out of the root even when it holds no close view.
                    view.removeView(footerView)

                    // Clears the tag on the detached footer, which is no longer in the root.
                    footerView.tag = View.NO_ID
                    val close = footerView.findViewWithTag<View>("9002")
                    if (close != null) {
                        (close.parent as ViewGroup).removeView(close)

                        // Inserted at the footer's old index, so the close view takes the footer's
                        // place.
                        view.addView(close, idx)
                    }
                }
            }
        } catch (e: Exception) {
        }

    }
}
