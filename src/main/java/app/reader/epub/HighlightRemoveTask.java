/*
 * Wraps a single highlight and hands it to the highlight presenter's refreshHighlight, so the
 * refresh can be posted as a task.
 */
package app.reader.epub;

import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

public class HighlightRemoveTask implements Runnable {
   public final HighlightPresenter presenter;
   public final Highlight highlight;

   public HighlightRemoveTask(HighlightPresenter presenter, Highlight h) {
      this.presenter = presenter;
      this.highlight = h;
   }

   @Override
   public void run() {
      this.presenter.refreshHighlight(this.highlight);
   }
}
