/*
 * Comment listener that remembers one annotation and the three views of its comment area; each
 * comments-changed notice hands them all to the presenter's setupComments, which rebuilds the area
 * from the annotation.
 */
package app.annotation.presenter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.library.adapters.book.CommentAdapter;

import com.hw.cookie.ebookreader.model.Annotation;

/**
 * When the comments of an annotation change, its comment area (count, list, add field) is built
 * again.
 */
public final class StartSelectionTask implements CommentAdapter.CommentListener {
    public final AnnotationPresenter presenter;
    public final Annotation annotation;
    public final TextView commentsCount;
    public final RecyclerView commentListView;
    public final View addCommentLayout;

    public StartSelectionTask(AnnotationPresenter presenter, Annotation annotation, TextView commentsCount, RecyclerView commentListView, View addCommentLayout) {
        this.presenter = presenter;
        this.annotation = annotation;
        this.commentsCount = commentsCount;
        this.commentListView = commentListView;
        this.addCommentLayout = addCommentLayout;
    }

    @Override
    public void onCommentsChanged() {
        // setupComments takes the list view before the count view, the reverse of the
        // constructor's order, so the arguments must not be passed in field order.
        presenter.setupComments(annotation, commentListView, commentsCount, addCommentLayout);
    }
}
