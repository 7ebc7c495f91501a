/*
 * Feeds touches on the color picker's saturation area to the dialog while keeping the surrounding
 * scroll view from taking over the gesture.
 */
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


        // Returning true on down is what delivers the later move events.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the scroll view from claiming the drag as a scroll until the gesture ends.
                colorPickerDialog.scrollView.requestDisallowInterceptTouchEvent(true);
                colorPickerDialog.onSaturationTouch(motionEvent);
                return true;
            case MotionEvent.ACTION_UP:
            // Up, cancel and any other action hand the gesture back to the scroll view and are not
            // consumed.
            default:
                colorPickerDialog.scrollView.requestDisallowInterceptTouchEvent(false);
                return false;
            case MotionEvent.ACTION_MOVE:
                colorPickerDialog.onSaturationTouch(motionEvent);
                return true;
        }
    }
}
