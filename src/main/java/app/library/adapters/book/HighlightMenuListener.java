/*
 * Copies the text of the holder's note through the highlight presenter on menu click and returns
 * true to consume it. The note is read at click time and must be a Highlight, or the cast throws
 * ClassCastException.
 */
package app.library.adapters.book;

import android.view.MenuItem;

import com.hw.cookie.ebookreader.model.Highlight;
import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;
import com.ixrovel.android.reader.presenters.HighlightPresenter;

public final class HighlightMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;
    public final HighlightPresenter presenter;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.presenter.copyText((Highlight) this.holder.note);
        return true;
    }

    public HighlightMenuListener(ReaderNoteViewHolder readerNoteViewHolder, HighlightPresenter highlightPresenter) {
        this.holder = readerNoteViewHolder;
        this.presenter = highlightPresenter;
    }
}
