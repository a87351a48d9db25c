/*
 * Lets a native ad report whether it can be shown and receive its main view.
 */
package org.galvalor.stark.core.loader;

import android.view.View;

public interface NativeAdContract {
    boolean isAvailable();

    void onViewAttached(View mainView);
}
