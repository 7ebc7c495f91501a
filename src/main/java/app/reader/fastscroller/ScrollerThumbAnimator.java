/*
 * Slides a view horizontally with 200 ms translationX animations, skipping requests for the
 * position it last targeted.
 */
package app.reader.fastscroller;

import android.animation.ObjectAnimator;
import android.view.View;

public class ScrollerThumbAnimator {

   public final View view;
   public float currentPosition = 0f;

   public ScrollerThumbAnimator(View view) {
      this.view = view;
      view.setTranslationX(currentPosition);
   }

   public void animateTo(float position) {
      if (position == currentPosition) return;

      ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", currentPosition, position);
      animator.setDuration(200);
      animator.start();

      // Set when the animation starts, so a call made mid-animation starts from this target, not
      // the view's actual position.
      currentPosition = position;
   }
}
