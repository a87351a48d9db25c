package org.galvalor.stark.common.image.adapter.glide

import android.widget.ImageView
import com.bumptech.glide.Glide
import org.galvalor.stark.openapi.ImageLoader

/**
 * The default image loader when Glide is present.
 */
class ImageAdapterGlide : ImageLoader() {

    override fun load(imageView: ImageView, url: String?) {
        Glide.with(imageView.context).load(url).into(imageView)
    }
}
