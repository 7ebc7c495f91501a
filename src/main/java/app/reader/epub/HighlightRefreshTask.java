/*
 * Redraws one highlight. It asks the highlight presenter for the highlight's boxes, grouped under
 * integer keys, and passes them to updateSelection with the highlight's color and style.
 */
package app.reader.epub;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import app.core.util.MultiValueMap;

public class HighlightRefreshTask implements Runnable {
   public final HighlightPresenter presenter;
   public final Highlight highlight;

   public HighlightRefreshTask(HighlightPresenter presenter, Highlight h) {
      this.presenter = presenter;
      this.highlight = h;
   }

   @Override
   public void run() {

      MultiValueMap<Integer, PRectangle> boxes = presenter.findBoxes(highlight);
      // When no boxes are found, nothing is redrawn.
      if (boxes != null) {
         presenter.updateSelection(highlight, boxes, highlight.computeColor(), highlight.getHighlightStyle(), false);
      }

   }
}
