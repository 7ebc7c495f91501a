package app.annotation.presenter;

import android.view.MotionEvent;
import android.view.View;

import android.view.GestureDetector;

/**
 * Hands the row's touch events to its gesture detector (taps, long presses, flings).
 */
public final class TouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;

    public TouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
