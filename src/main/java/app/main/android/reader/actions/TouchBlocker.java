package app.main.android.reader.actions;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch, so touches on a panel do not reach the views underneath.
 */
public enum TouchBlocker implements View.OnTouchListener {
    INSTANCE;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
