/*
 * Brings the fast scroller back into view: with a thumb animator it slides to translation 0;
 * otherwise the scroller is simply made visible.
 */
package app.reader.fastscroller;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.widgets.fastscroller.MnoVerticalRecyclerViewFastScroller;

public final class FastScrollerHideTask implements Runnable {
   public final MnoVerticalRecyclerViewFastScroller scroller;

   public FastScrollerHideTask(MnoVerticalRecyclerViewFastScroller scroller) {
      this.scroller = scroller;
   }

   @Override
   public void run() {
      ScrollerThumbAnimator animator = scroller.autoHideTask;
      if (animator != null) {
         animator.animateTo(0);
      } else {
         ViewUtils2.setVisible(scroller);
      }
   }
}
