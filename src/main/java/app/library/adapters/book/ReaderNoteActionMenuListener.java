/*
 * Forwards a menu click, with its MenuItem, to the holder's onGoToNote handler and returns true so
 * the menu system treats the click as consumed.
 */
package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;

public final class ReaderNoteActionMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;

    public ReaderNoteActionMenuListener(ReaderNoteViewHolder readerNoteViewHolder) {
        this.holder = readerNoteViewHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.onGoToNote(menuItem);
        return true;
    }
}
