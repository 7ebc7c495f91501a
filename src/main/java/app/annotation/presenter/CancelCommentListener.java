/*
 * Click handler for the cancel button of the comment form. It undoes what AddCommentListener sets
 * on the same AnnotationInfosView.
 */
package app.annotation.presenter;

import android.view.View;

import static app.ui.util.ViewUtils2.setGone;
import static app.ui.util.ViewUtils2.setVisibilityFlag;

/**
 * Drops the comment being written and shows the add-comment button again.
 */
public final class CancelCommentListener implements View.OnClickListener {
    public final AnnotationInfosView holder;

    public CancelCommentListener(AnnotationInfosView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AnnotationInfosView holder = this.holder;
        holder.commentMode = false;
        // Clearing the draft also disables the submit button, through the text watcher set up in
        // mapViews.
        holder.commentText.setText("");
        setGone(holder.commentForm);
        setVisibilityFlag(holder.addCommentButton, true);
    }
}
