package app.library.adapters.book;

import android.view.View;

import app.library.document.Comment;

import com.ixrovel.android.library.ui.adapters.CommentViewHolder;

import java.util.Objects;

/**
 * Copies the edited text into the comment, saves it through the comment service, then leaves edit
 * mode.
 */
public final class CommentSaveListener implements View.OnClickListener {
   public final CommentAdapter presenter;
   public final Comment comment;
   public final CommentViewHolder holder;

   @Override
   public final void onClick(View v) {
      CommentAdapter presenter = this.presenter;
      Comment comment = this.comment;
      CommentViewHolder holder = this.holder;
      Objects.requireNonNull(presenter);
      // The text is read from the field before edit mode is left.
      comment.text = holder.commentTextEdit.getText().toString();
      presenter.commentService.saveComment(comment);
      presenter.setEditMode(false, holder);
   }

   public CommentSaveListener(CommentAdapter presenter, Comment comment, CommentViewHolder holder) {
      this.presenter = presenter;
      this.comment = comment;
      this.holder = holder;
   }
}
