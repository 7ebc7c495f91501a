/*
 * Truncates a margin to an int, stores it as the cached font size, reapplies reader CSS with that
 * size and the day theme color, and then saves state.
 */
package app.reader.epub;

import app.reader.model3.ReaderCss;

public class ApplyMarginTask implements Runnable {
   public final CropTilePresenter owner;
   public final float margin;

   public ApplyMarginTask(CropTilePresenter owner, float margin) {
      this.owner = owner;
      this.margin = margin;
   }

   @Override
   public void run() {
      AbstractBookReader p = owner.presenter;
      int size = (int) margin;
      ThemeablePresenter themePresenter = p.themePresenter;
      // Without a theme presenter nothing is applied or saved.
      if (themePresenter != null) {
         themePresenter.cachedFontSize = size;
         themePresenter.getBookReader().applyCss(new ReaderCss(themePresenter.dayTheme.computeColor(), size, size), "");
         p.saveState(false);
      }
   }
}
