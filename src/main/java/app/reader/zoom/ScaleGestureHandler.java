/*
 * Receives pinch callbacks from its own ScaleGestureDetector and stores the latest scale factor
 * and focus point in state. It does not apply the zoom itself; it only notifies the page view of
 * movement and redraws it when the pinch ends.
 */
package app.reader.zoom;

import android.content.Context;
import android.view.ScaleGestureDetector;

import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

public class ScaleGestureHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener implements  GestureHandler {
    public final ScaleGestureDetector detector;
    public int pointerCount;
    public ZoomablePageView pageView;
    public ScaleState state;

    public ScaleGestureHandler(ZoomablePageView pageView, Context context) {
        this.pageView =  pageView;
        // The detector reports to this object, and other code reads it to check isInProgress.
        detector =new android.view.ScaleGestureDetector(context, this);
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        pageView.notifyPageMovementIfNeeded();
        // Each scale event replaces state with a new snapshot. The factor is relative to the
        // previous scale event.
        state = new ScaleState(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // pointerCount is never written here; while it stays at 0 or 1, every pinch is rejected.
        return pointerCount >= 2;
    }


    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        pageView.invalidate();
    }

    public class ScaleState {
        public final float scaleFactor, focusX, focusY;

        public ScaleState(float scaleFactor, float focusX, float focusY) {
            this.scaleFactor = scaleFactor;
            this.focusX = focusX;
            this.focusY = focusY;
        }
    }

}
