/*
 * Touch handler for the colour picker's hue control: presses and drags go to onHueTouch while the
 * enclosing scroll view is told not to intercept.
 */
package app.collection.ui;

import android.view.MotionEvent;
import android.view.View;

public final class ScrollTouchListener2 implements View.OnTouchListener {
   public final ColorPickerDialog popup;

   public ScrollTouchListener2(ColorPickerDialog popup) {
      this.popup = popup;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            popup.scrollView.requestDisallowInterceptTouchEvent(true);
            popup.onHueTouch(event);
            break;
         case MotionEvent.ACTION_MOVE:
            popup.onHueTouch(event);
            break;
         default:
            // Any other action, such as release or cancel, returns scrolling to the scroll view
            // and leaves the event unconsumed.
            popup.scrollView.requestDisallowInterceptTouchEvent(false);
            return false;
      }
      return true;
   }
}
