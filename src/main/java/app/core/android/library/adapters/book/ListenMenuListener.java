/*
 * Click handler for a reader note row's menu: it takes the highlight's text from the row and
 * passes the reader view a task that speaks it through the shared TtsSpeaker instance.
 */
package app.core.android.library.adapters.book;

import android.view.MenuItem;

import app.reader.tts.TtsSpeaker;

import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

import java.util.Locale;

/**
 * Listen entry of a highlight: speaks the highlighted text with text-to-speech, off the UI thread.
 */
public final class ListenMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;
    public final HighlightPresenter presenter;

    public ListenMenuListener(ReaderNoteViewHolder readerNoteViewHolder, HighlightPresenter highlightPresenter) {
        this.holder = readerNoteViewHolder;
        this.presenter = highlightPresenter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // Read at click time and captured by the task; the cast assumes the row's note is a
        // Highlight.
        final String text = ((Highlight) this.holder.note).text;
        this.presenter.getReaderView().speak(new Runnable() {
            @Override
            public void run() {
                TtsSpeaker speaker = TtsSpeaker.INSTANCE;
                // The current nanosecond time serves as the utterance id, so ids differ between
                // clicks; the speaker's own locale is used when set, and Locale.getDefault()
                // covers a null one.
                speaker.speakWithLocale(text, String.valueOf(System.nanoTime()), speaker.locale != null ? speaker.locale : Locale.getDefault());
            }
        });
        return true;
    }
}
