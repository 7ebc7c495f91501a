package app.reader.epub;

import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

/**
 * Reads a highlight's text aloud, in the book's language, through the reader's speech holder.
 */
public final class SpeakHighlightTask implements Runnable {
    public final HighlightPresenter highlightPresenter;
    public final Highlight highlight;

    public SpeakHighlightTask(HighlightPresenter highlightPresenter, Highlight highlight) {
        this.highlightPresenter = highlightPresenter;
        this.highlight = highlight;
    }

    @Override
    public void run() {
        highlightPresenter.presenter.readerView.speak(highlight.text);
    }
}
