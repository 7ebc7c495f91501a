package app.reader.zoom;

import android.view.MotionEvent;

import com.hw.jpaper.util.PPoint;

/**
 * Handles coordinate mapping and gestures for one layout direction of the zoomable page view.
 */
public interface ScrollStrategy {
    void computePagePosition(int pageNumber, PPoint result);

    float getPageScale(int pageNumber);

    PagePoint hitTest(float screenX, float screenY);

    boolean isHorizontal();

    boolean isZoomLocked();

    void zoomAt(float scaleFactor, float focusX, float focusY);

    void onSingleTap(MotionEvent event);

    /**
     * Zooms onto the tapped point, or back to the whole page when already zoomed.
     */
    void onDoubleTap(int x, int y);

    /**
     * Puts the page back in place once a scroll ends.
     */
    void clampHorizontal();

    FlingResult adjustFling(FlingResult fling);
}
