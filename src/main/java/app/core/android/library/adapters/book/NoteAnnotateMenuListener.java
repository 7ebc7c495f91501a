package app.core.android.library.adapters.book;

import android.view.MenuItem;

import com.hw.cookie.notebook.model.ContentType;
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
        // Made a text note first, as the reader does (HighlightPresenter.beginAnnotation), so the
        // details screen shows the note field and its Save keeps the text.
        this.holder.note.contentType = ContentType.TEXT;
        this.holder.noteItemAdapter.openAnnotationWithMode(this.holder.note, false);
        return true;
    }
}
