/*
 * Delayed task that moves the fast scroller out of view once idle, sliding it right by its
 * measured width or, without an animator, marking it gone.
 */
package app.reader.fastscroller;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.widgets.fastscroller.MnoVerticalRecyclerViewFastScroller;

public final class FastScrollerShowTask implements Runnable {
   public final MnoVerticalRecyclerViewFastScroller scroller;

   public FastScrollerShowTask(MnoVerticalRecyclerViewFastScroller scroller) {
      this.scroller = scroller;
   }

   @Override
   public void run() {
      long currentTime = System.currentTimeMillis();
      // Idle time in milliseconds; under 900, say 500 ms after the last show, the task returns
      // without moving anything.
      long delta = currentTime - scroller.lastShowTime;

      // Hide if no activity after a moment
      if (delta < 900) {
         return;
      }

      ScrollerThumbAnimator animator = scroller.autoHideTask;

      if (animator != null) {
         animator.animateTo(scroller.getMeasuredWidth());
      } else {
         ViewUtils2.setGone(scroller);
      }
   }
}
