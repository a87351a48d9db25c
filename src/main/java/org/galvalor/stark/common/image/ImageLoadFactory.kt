/*
 * Creates ImageLoader instances, preferring a class registered through putImageLoader and
 * otherwise using ImageAdapterGlide when Glide can be loaded. Each createImageLoader call builds a
 * new instance.
 */
package org.galvalor.stark.common.image

import android.util.Log
import org.galvalor.stark.common.image.adapter.glide.ImageAdapterGlide
import org.galvalor.stark.openapi.ImageLoader

object ImageLoadFactory {
    private var imageLoader: Class<out ImageLoader>? = null
    private val DEBUG = false
    private var TAG = ImageLoadFactory::class.java.simpleName

    fun putImageLoader(loaderClass: Class<out ImageLoader>?) {
        // A null argument is ignored, so an already registered class stays in place.
        if (loaderClass != null) {
            imageLoader = loaderClass

        }
    }

    fun createImageLoader(): ImageLoader? {
        // With no registered class, a missing Glide raises IllegalArgumentException. When a
        // registered class fails to instantiate, the fallback may return null instead.
        var imgLoader: ImageLoader?
        if (imageLoader == null) {
            //creates a default one
            imgLoader = createDefaultImageLoader() ?: throw IllegalArgumentException("Please select the default picture frame")

        } else {
            // A reflective failure, such as a constructor that newInstance cannot reach, falls
            // back to the Glide default.
            try {
                imgLoader = imageLoader!!.newInstance()
            } catch (e: InstantiationException) {
                imgLoader = createDefaultImageLoader()
            } catch (e: IllegalAccessException) {
                imgLoader = createDefaultImageLoader()
            }

        }
        return imgLoader
    }

    fun createDefaultImageLoader(): ImageLoader? {
        var defaultImageLoader: ImageLoader? = null
        try {
            // When Glide cannot be loaded, Class.forName throws and the catch leaves the result
            // null. The error is logged only if DEBUG is true, and here it is false.
            if (Class.forName("com.bumptech.glide.Glide") != null) {
                defaultImageLoader = ImageAdapterGlide()
            }
        } catch (e: ClassNotFoundException) {
            if (DEBUG) Log.e(TAG, "#createDefaultImageLoader: Error $e")
        }

        return defaultImageLoader
    }
}
