/*
 * A FrameLayout that creates its image child lazily on the first loadImage and reuses it for later
 * urls.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.galvalor.stark.core.loader.NativeViewHolder;

/**
 * The media view of a native ad layout; shows the main image in a child ImageView.
 */
public class NativeMediaView extends FrameLayout {
    private ImageView imageView;

    public NativeMediaView(Context context) {
        super(context);
    }

    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(NativeViewHolder holder, String url) {
        // The child is created once, so repeated loads replace the image instead of stacking
        // ImageViews.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            // MATCH_PARENT on both sides makes the image fill the media view's bounds.
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        ImageLoader.loadImage(imageView, url);
    }
}
