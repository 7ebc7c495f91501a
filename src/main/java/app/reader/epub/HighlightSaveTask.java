package app.reader.epub;

import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * Runs in the background when the highlight popup closes on a new highlight: the highlight is
 * drawn on its pages, then saved and registered with the annotation controller.
 */
public class HighlightSaveTask implements Runnable {
    public final HighlightPresenter presenter;
    public final Highlight highlight;

    public HighlightSaveTask(HighlightPresenter presenter, Highlight highlight) {
        this.presenter = presenter;
        this.highlight = highlight;
    }

    @Override
    public void run() {
        this.presenter.refreshHighlight(this.highlight);
    }
}
