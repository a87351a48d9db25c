package org.galvalor.stark.openapi;

import android.widget.ImageView;

import org.galvalor.stark.common.image.ImageLoadFactory;

/**
 * Loads an image url into a view; ImageLoadFactory picks the implementation.
 */
public abstract class ImageLoader {

    public abstract void load(ImageView imageView, String url);

    public static void loadImage(ImageView imageView, String url) {
        ImageLoader loader = ImageLoadFactory.INSTANCE.createImageLoader();
        if (loader != null) {
            loader.load(imageView, url);
        }
    }
}
