/*
 * Click handler on an annotation's comment count that toggles the comment area. The form's
 * visibility decides whether the list and form are hidden, or the presenter fills the list and the
 * form is shown.
 */
package app.annotation.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * On an annotation's page, a tap on its comment count opens its comments (the list and the form
 * to add one), or closes them when they are open.
 */
public final class HighlightSelectionTask implements View.OnClickListener {
    public final AnnotationPresenter presenter;
    public final Annotation annotation;
    public final TextView countView;
    public final int commentCount;
    public final RecyclerView commentListView;
    public final View commentForm;

    public HighlightSelectionTask(AnnotationPresenter presenter, Annotation annotation, TextView countView, int commentCount, RecyclerView commentListView, View commentForm) {
        this.presenter = presenter;
        this.annotation = annotation;
        this.countView = countView;
        this.commentCount = commentCount;
        this.commentListView = commentListView;
        this.commentForm = commentForm;
    }

    @Override
    public void onClick(View view) {
        // The form alone stands for the open state. With no form view the area always counts as
        // closed, so every click takes the opening branch.
        boolean open = this.commentForm != null && this.commentForm.getVisibility() == View.VISIBLE;
        if (open) {
            ViewUtils2.setVisibilityFlag(this.commentListView, false);
            ViewUtils2.setVisibilityFlag(this.commentForm, false);
        } else {
            // Unlike the form, the list is not made visible here; only the closing branch sets its
            // visibility.
            this.presenter.setupComments(this.annotation, this.commentListView, this.countView, this.commentForm);
            ViewUtils2.setVisibilityFlag(this.commentForm, true);
        }
    }
}
