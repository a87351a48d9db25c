/*
 * An ImageView subclass for a native ad's icon. loadImage hands the url to ImageLoader, which does
 * nothing when the factory supplies no loader.
 */
package org.galvalor.stark.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.galvalor.stark.core.loader.NativeViewHolder;

/**
 * The icon view of a native ad layout.
 */
public class AdIconView extends ImageView {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(NativeViewHolder holder, String url) {
        ImageLoader.loadImage(this, url);
    }
}
