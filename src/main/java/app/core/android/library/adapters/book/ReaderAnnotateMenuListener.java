package app.core.android.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;

/**
 * Annotate entry of a highlight in the reader's notes panel: opens the note's details screen,
 * where the text is written.
 */
public final class ReaderAnnotateMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;

    public ReaderAnnotateMenuListener(ReaderNoteViewHolder readerNoteViewHolder) {
        this.holder = readerNoteViewHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.noteItemAdapter.openAnnotationWithMode(this.holder.note, false);
        return true;
    }
}
