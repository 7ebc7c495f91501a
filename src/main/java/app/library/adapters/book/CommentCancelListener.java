/*
 * Cancels comment editing: a click takes the holder out of edit mode without touching the comment
 * or calling the comment service.
 */
package app.library.adapters.book;

import android.view.View;

import com.ixrovel.android.library.ui.adapters.CommentViewHolder;

public final class CommentCancelListener implements View.OnClickListener {
   public final CommentAdapter presenter;
   public final CommentViewHolder holder;

   @Override
   public final void onClick(View v) {
      this.presenter.setEditMode(false, this.holder);
   }

   public CommentCancelListener(CommentAdapter presenter, CommentViewHolder holder) {
      this.presenter = presenter;
      this.holder = holder;
   }
}
