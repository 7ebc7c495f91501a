package app.library.adapters.book;

import android.view.MenuItem;

import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;

/**
 * Menu click opens the comment annotation for the holder's document.
 */
public final class CommentMenuListener implements MenuItem.OnMenuItemClickListener {
    public final ReaderNoteViewHolder holder;

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        this.holder.openCommentAnnotation(this.holder.getDocument());
        return true;
    }

    public CommentMenuListener(ReaderNoteViewHolder readerNoteViewHolder) {
        this.holder = readerNoteViewHolder;
    }
}
