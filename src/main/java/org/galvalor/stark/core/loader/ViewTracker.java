package org.galvalor.stark.core.loader;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the view an ad is shown in, without keeping it alive.
 */
public class ViewTracker {
    private WeakReference<View> view = new WeakReference<>(null);

    public ViewTracker(Context context) {
    }

    public void setView(View view) {
        this.view = new WeakReference<>(view);
    }
}
