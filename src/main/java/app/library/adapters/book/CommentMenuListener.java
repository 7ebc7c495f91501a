/*
 * Menu item handler that opens the comment view for the holder's current document through the
 * holder itself, returning true so the menu treats the click as consumed.
 */
package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.NoteViewHolder;

public final class CommentMenuListener implements MenuItem.OnMenuItemClickListener {
    public final NoteViewHolder holder;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.openCommentAnnotation(this.holder.getDocument());
        return true;
    }

    public CommentMenuListener(NoteViewHolder readerNoteViewHolder) {
        this.holder = readerNoteViewHolder;
    }
}
