package app.annotation.presenter;

import android.view.View;

import static app.ui.util.ViewUtils2.setGone;
import static app.ui.util.ViewUtils2.setVisibilityFlag;

/**
 * Opens the comment form in place of the add-comment button.
 */
public final class AddCommentListener implements View.OnClickListener {
    public final AnnotationViewHolder2 holder;

    public AddCommentListener(AnnotationViewHolder2 holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AnnotationViewHolder2 holder = this.holder;
        holder.commentMode = true;
        setVisibilityFlag(holder.commentForm, true);
        setGone(holder.addCommentButton);
        holder.commentText.requestFocus();
    }
}
