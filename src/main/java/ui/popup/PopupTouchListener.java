/*
 * Touch interceptor that dismisses its controller on outside touches and consumes them; any other
 * touch calls onNonDismissTouch() and is passed on by returning false.
 */
package ui.popup;

import android.view.MotionEvent;
import android.view.View;

public final class PopupTouchListener implements View.OnTouchListener {

    public final PopupController controller;
    public final boolean dismissOnOutside;

    public PopupTouchListener(PopupController controller, boolean dismissOnOutside) {
        this.controller = controller;
        this.dismissOnOutside = dismissOnOutside;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // With dismissOnOutside false, every touch passes through unhandled.
        if (dismissOnOutside) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                controller.dismiss();
                return true;
            }
            controller.onNonDismissTouch();
        }

        return false;
    }
}
