package app.reader.zoom;

import android.view.MotionEvent;

import com.hw.jpaper.util.PPoint;

/**
 * Handles coordinate mapping and gestures for one layout direction of the zoomable page view.
 */
public interface ScrollStrategy {
    void getPagePosition(int pageNumber, PPoint result);

    float getScale(int pageNumber);

    PagePoint hitTest(float screenX, float screenY);

    boolean isHorizontal();

    void onScale(float scaleFactor, float focusX, float focusY);

    void onSingleTap(MotionEvent event);

    void onSwipe(int x, int y);

    void resetScrollY();

    FlingResult adjustFling(FlingResult fling);
}
