package app.core.android.library.adapters.book;

import android.view.MenuItem;

import com.hw.cookie.notebook.model.ContentType;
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
        // Made a text note first, as the notebook's Annotate entry (NoteAnnotateMenuListener) does.
        this.holder.note.contentType = ContentType.TEXT;
        this.holder.noteItemAdapter.openAnnotationWithMode(this.holder.note, false);
        return true;
    }
}
