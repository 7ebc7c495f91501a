package app.core.android.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.NoteViewHolder;

/**
 * Open or Edit entry of a note row: opens the note's details screen.
 */
public final class NoteOpenMenuListener implements MenuItem.OnMenuItemClickListener {
    public final NoteViewHolder holder;

    public NoteOpenMenuListener(NoteViewHolder noteViewHolder) {
        this.holder = noteViewHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.noteItemAdapter.openAnnotationWithMode(this.holder.note, false);
        return true;
    }
}
