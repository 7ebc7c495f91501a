/*
 * Removes the holder's note from the holder's note adapter on menu click and reports it handled;
 * the note is read at click time, so a rebound holder removes its current note.
 */
package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;

public final class NoteRemoveMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.noteItemAdapter.remove(this.holder.note);
        return true;
    }

    public NoteRemoveMenuListener(ReaderNoteViewHolder readerNoteViewHolder) {
        this.holder = readerNoteViewHolder;
    }
}
