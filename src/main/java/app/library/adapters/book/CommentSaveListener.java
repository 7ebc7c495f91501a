/*
 * Saves an edited comment on click: the edit box text is copied into the comment, the comment
 * service saves it, and the holder leaves edit mode.
 */
package app.library.adapters.book;

import android.view.View;

import app.library.document.Comment;

import com.ixrovel.android.library.ui.adapters.CommentViewHolder;

import java.util.Objects;

public final class CommentSaveListener implements View.OnClickListener {
   public final CommentAdapter presenter;
   public final Comment comment;
   public final CommentViewHolder holder;

   @Override
   public final void onClick(View v) {
      CommentAdapter presenter = this.presenter;
      Objects.requireNonNull(presenter);
      // The text must be copied before saveComment runs, or the comment's previous text would be
      // saved.
      this.comment.text = this.holder.commentTextEdit.getText().toString();
      presenter.commentService.saveComment(this.comment);
      presenter.setEditMode(false, this.holder);
   }

   public CommentSaveListener(CommentAdapter presenter, Comment comment, CommentViewHolder holder) {
      this.presenter = presenter;
      this.comment = comment;
      this.holder = holder;
   }
}
