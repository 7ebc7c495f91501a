/*
 * Turns gestures reported by a GestureDetector into actions on a ZoomablePageView. Double taps go
 * to the zoom strategy, long presses and single taps go to the touch dispatcher, and single-finger
 * drags become scrollBy calls. onDown resets the per-gesture state that onScroll and onLongPress
 * read later: the accumulated deltas, the locked orientation and the page view's dragging and
 * singleTapEnabled flags. onScroll clears dragging, so a long press after a drag has started is
 * ignored. onScroll also drops drag events while the pinch detector reports a scale in progress.
 */
package app.reader.zoom;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.utils.Orientation;

@SuppressLint("LongLogTag")
public class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
    public ZoomablePageView pageView;
    public float totalDx;
    public float totalDy;
    public Orientation orientation;

    public PageGestureListener(ZoomablePageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.i("ZoomablePageViewGestureListener", "onDoubleTap");

        // Without a presenter the double tap is not consumed.
        if (pageView.presenter == null) {
            return false;
        }

        pageView.zoomStrategy.onDoubleTap((int) e.getX(), (int) e.getY());

        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A null or multi-pointer down returns false and leaves the previous gesture's state
        // untouched.
        if (e != null && e.getPointerCount() <= 1) {
            pageView.dragging = true;
            pageView.singleTapEnabled = true;
            totalDx = 0;
            totalDy = 0;
            orientation = Orientation.None;
        } else {
            return false;
        }
        return super.onDown(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // onScroll clears dragging, so a long press only fires if no scroll happened since the
        // down.
        if (!pageView.dragging)
            return;

        pageView.touchDispatcher.onLongPress();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1) {
            // This cast requires scaleManager to be a ScaleGestureHandler.
            if (((ScaleGestureHandler) pageView.scaleManager).detector.isInProgress()) {
                return false;
            }
            pageView.notifyPageMovementIfNeeded();
            pageView.dragging = false;
            float scale = pageView.zoomStrategy.getPageScale(pageView.currentPage);
            // At fit scale, movement across the reading axis is dropped. In a horizontal view a
            // drag of (10, 7) becomes (10, 0).
            if (scale < 1.001f) {
                if (pageView.isHorizontal()) {
                    distanceY = 0;
                } else {
                    distanceX = 0;
                }
            }

            totalDx += distanceX;
            totalDy = totalDy + distanceY;

            // The orientation lock is decided once per gesture from the accumulated totals. Totals
            // (60, 10) give Horizontal because 60 > 50. Totals (40, 35) give Both. Totals (20, 10)
            // stay undecided and are checked again on the next event.
            if (orientation == Orientation.None) {
                float adx = Math.abs(totalDx);
                float ady = Math.abs(totalDy);

                if (adx > ady * 5) {
                    orientation = Orientation.Horizontal;
                } else if (ady > adx * 5) {
                    orientation = Orientation.Vertical;
                } else if (adx > 32 && ady > 32) {
                    orientation = Orientation.Both;
                }
            }

            // On the event that locks Horizontal, with 8 px of earlier vertical drift and 2 px
            // now, totalDy is 10 and distanceY becomes -8. That reverses the drift already
            // scrolled, and later steps net to 0.
            if (orientation == Orientation.Horizontal) {
                distanceY -= totalDy;
                totalDy = 0;
            } else if (orientation == Orientation.Vertical) {
                distanceX -= totalDx;
                totalDx = 0;
            }

            PointF distance = new PointF(distanceX, distanceY);

            // Steps under half a pixel round to 0 and cause no scroll.
            final int dx = Math.round(distance.x);
            final int dy = Math.round(distance.y);

            if (dx != 0 || dy != 0) {
                // The detector's distances are inverted before being passed to scrollBy.
                pageView.scrollBy(-dx, -dy);
                pageView.invalidate();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // onDown sets this flag to true; a tap is ignored if it was cleared since then.
        if (!pageView.singleTapEnabled)
            return false;

        if (e.getPointerCount() > 1) {
            return false;
        }

        pageView.onSingleTap(e);
        return true;

    }
}
