package app.core.android.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.NoteViewHolder;

/**
 * Annotate entry of a highlight without content: opens the note's details screen, where the text
 * is written.
 */
public final class NoteAnnotateMenuListener implements MenuItem.OnMenuItemClickListener {
    public final NoteViewHolder holder;

    public NoteAnnotateMenuListener(NoteViewHolder noteViewHolder) {
        this.holder = noteViewHolder;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.noteItemAdapter.openAnnotationWithMode(this.holder.note, false);
        return true;
    }
}
