/*
 * Handles a click on an annotation's add-comment button by putting the shared AnnotationInfosView
 * into comment mode.
 */
package app.annotation.presenter;

import android.view.View;

import static app.ui.util.ViewUtils2.setGone;
import static app.ui.util.ViewUtils2.setVisibilityFlag;

/**
 * Opens the comment form in place of the add-comment button.
 */
public final class AddCommentListener implements View.OnClickListener {
    public final AnnotationInfosView holder;

    public AddCommentListener(AnnotationInfosView holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AnnotationInfosView holder = this.holder;
        // Kept in the holder because mapViews reads it to choose between showing the form and the
        // button.
        holder.commentMode = true;
        setVisibilityFlag(holder.commentForm, true);
        setGone(holder.addCommentButton);
        holder.commentText.requestFocus();
    }
}
