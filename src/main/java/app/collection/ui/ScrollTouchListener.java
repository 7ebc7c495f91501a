package app.collection.ui;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final ColorPickerDialog owner;

    public ScrollTouchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ColorPickerDialog colorPickerDialog = this.owner;


        // 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE. Returning true on
        // down is what delivers the later move events.
        switch (motionEvent.getAction()) {
            case 0:
                // Stops the scroll view from taking over the drag while the saturation area is
                // touched.
                colorPickerDialog.scrollView.requestDisallowInterceptTouchEvent(true);
                colorPickerDialog.onSaturationTouch(motionEvent);
                return true;
            case 1:
            default:
                // Up, cancel and any other action hand scrolling back to the scroll view.
                colorPickerDialog.scrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            case 2:
                colorPickerDialog.onSaturationTouch(motionEvent);
                return true;
        }
    }
}
