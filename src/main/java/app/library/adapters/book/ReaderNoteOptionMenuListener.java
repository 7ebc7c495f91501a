package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;

/**
 * Menu click shares the note via the holder; true marks it handled.
 */
public final class ReaderNoteOptionMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;

    public ReaderNoteOptionMenuListener(ReaderNoteViewHolder readerNoteViewHolder) {
        this.holder = readerNoteViewHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.onShareNote(menuItem);
        return true;
    }
}
