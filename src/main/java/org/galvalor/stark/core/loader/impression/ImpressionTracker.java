/*
 * Polls on the main thread from the moment track posts the first check. Polling stops for good
 * once the impression fires or destroy removes the check, and track starts it again for a new
 * view.
 */
package org.galvalor.stark.core.loader.impression;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Watches one view on the main looper and calls back once, when the view is shown and at least
 * half of its area is on screen.
 */
public class ImpressionTracker {
    private static final long CHECK_INTERVAL_MS = 100;

    private final View root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Rect visibleRect = new Rect();
    private View view;
    private ImpressionCallback callback;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // A null view or callback given to track ends polling here without any call.
            if (view == null || callback == null) {
                return;
            }
            if (isHalfVisible(view)) {
                // The fields are cleared before the callback so it fires only once, and a track
                // call made inside the callback keeps its new view.
                View shownView = view;
                ImpressionCallback shownCallback = callback;
                view = null;
                callback = null;
                shownCallback.onImpression(shownView);
            } else {
                handler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }
    };

    public ImpressionTracker(View root) {
        this.root = root;
    }

    /**
     * Watches the given view instead of any earlier one.
     */
    public void track(View view, ImpressionCallback callback) {
        // Removing first keeps a single check chain running when track is called again.
        handler.removeCallbacks(check);
        this.view = view;
        this.callback = callback;
        handler.post(check);
    }

    public void destroy() {
        handler.removeCallbacks(check);
        view = null;
        callback = null;
    }

    private boolean isHalfVisible(View target) {
        // The root must be shown as well, so a hidden parent layout blocks the impression.
        if (!root.isShown() || !target.isShown()) {
            return false;
        }
        // A long product, so the area of a large view cannot overflow int.
        long area = (long) target.getWidth() * target.getHeight();
        if (area <= 0 || !target.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        // Compares twice the visible area with the full area instead of dividing. A 100x200 view
        // with 100x100 on screen gives 2*10000 = 20000 >= 20000, which counts.
        return 2L * visibleRect.width() * visibleRect.height() >= area;
    }
}
