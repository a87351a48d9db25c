/*
 * ImpressionTracker calls this once, with the view that became half visible.
 */
package org.galvalor.stark.core.loader.impression;

import android.view.View;

public interface ImpressionCallback {
    void onImpression(View view);
}
