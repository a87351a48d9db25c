/*
 * Collects the views of an inflated native ad layout, found through the ids a ViewBinder supplies,
 * so ad code can fill and wire them. create looks up each view, keeps it only if it has the
 * expected widget type, and records each found content view in an id-keyed element map tagged with
 * its ad element type. getClickableViews then returns the found views in a fixed order.
 */
package org.galvalor.stark.core.loader

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.galvalor.stark.openapi.AdIconView
import org.galvalor.stark.openapi.NativeMediaView
import org.galvalor.stark.openapi.ViewBinder

/**
 * Container class of native ad contents.
 */

class NativeViewHolder private constructor() {
    var root: View? = null

    // Native ad contents
    var titleView: TextView? = null
    var bodyView: TextView? = null
    var callToActionView: TextView? = null
    var iconView: AdIconView? = null
    var mainImageView: ImageView? = null
    var mediaView: NativeMediaView? = null
    var adChoicesContainer: ViewGroup? = null

    var adTag: String? = null

   /**
    * Keys are the binder's view ids, so if two binder ids are equal the later put in create
    * replaces the earlier entry.
    */
   private val elementMap = HashMap<Int, ElementEntry>()

    /**
     * Returns the holder's own map rather than a copy, so changes made by a caller change the
     * holder.
     */
    fun getElementMap(): HashMap<Int, ElementEntry> {
        return elementMap
    }

    /**
     * Get all clickable views by order, if not exists, ignored.
     */
    fun getClickableViews(): List<View> {
        // Fixed order: title, body, call to action, main image, icon, AdChoices container, media;
        // absent views are skipped, so no found views gives an empty list.
        val list = ArrayList<View>()
        if (titleView != null) {
            list.add(titleView!!)
        }
        if (bodyView != null) {
            list.add(bodyView!!)
        }
        if (callToActionView != null) {
            list.add(callToActionView!!)
        }
        if (mainImageView != null) {
            list.add(mainImageView!!)
        }
        if (iconView != null) {
            list.add(iconView!!)
        }
        if (adChoicesContainer != null) {
            list.add(adChoicesContainer!!)
        }
        if (mediaView != null) {
            list.add(mediaView!!)
        }
        return list
    }

    companion object {

        private val TAG = "Stark.NativeViewHolder"

        fun create(view: View, viewBinder: ViewBinder): NativeViewHolder {
            var holder = NativeViewHolder()
            holder.root = view

            try {
                // as? gives null both when the id is not found and when the view has another type,
                // so a mismatched widget counts as absent.
                holder.titleView = view.findViewById<View>(viewBinder.titleId) as? TextView
                holder.bodyView = view.findViewById<View>(viewBinder.bodyId) as? TextView
                holder.callToActionView = view.findViewById<View>(viewBinder.callToActionId) as? TextView
                holder.mainImageView = view.findViewById<View>(viewBinder.mainImageId) as? ImageView
                holder.iconView = view.findViewById<View>(viewBinder.iconId) as? AdIconView
                holder.adChoicesContainer = view.findViewById<View>(viewBinder.adChoicesId) as? ViewGroup
                holder.mediaView = view.findViewById<View>(viewBinder.mediaId) as? NativeMediaView

                // The tag is copied whether or not any view was found.
                holder.adTag = viewBinder.adTag

                // The AdChoices container gets no map entry, although it is in the clickable list.
                if (holder.titleView != null) {
                    holder.getElementMap().put(viewBinder.titleId, ElementEntry(AdElementType.TITLE, holder.titleView as TextView, viewBinder.titleId))
                }
                if (holder.bodyView != null) {
                    holder.getElementMap().put(viewBinder.bodyId, ElementEntry(AdElementType.TEXT, holder.bodyView as TextView, viewBinder.bodyId))
                }
                if (holder.callToActionView != null) {
                    holder.getElementMap().put(viewBinder.callToActionId, ElementEntry(AdElementType.CALL_TO_ACTION, holder.callToActionView as TextView, viewBinder.callToActionId))
                }
                if (holder.mainImageView != null) {
                    holder.getElementMap().put(viewBinder.mainImageId, ElementEntry(AdElementType.MAIN_IMAGE, holder.mainImageView as ImageView, viewBinder.mainImageId))
                }
                if (holder.iconView != null) {
                    holder.getElementMap().put(viewBinder.iconId, ElementEntry(AdElementType.ICON_IMAGE, holder.iconView as AdIconView, viewBinder.iconId))
                }
                if (holder.mediaView != null) {
                    holder.getElementMap().put(viewBinder.mediaId, ElementEntry(AdElementType.MEDIA_VIEW, holder.mediaView as NativeMediaView, viewBinder.mediaId))
                }
            } catch (ignored: ClassCastException) {
                // A ClassCastException discards the partly filled holder; the fresh one has no
                // root, no views and an empty map.
                holder = NativeViewHolder()
            }
            return holder
        }

        /**
         * Only type is readable from outside; view and id are private.
         */
        class ElementEntry(var type: AdElementType, private var view: View, private var id: Int)
    }
}
