/*
 * Click handler for a details view's delete button. The view builds its own delete task, which
 * asks for confirmation on a one-document set and reports back through the view once the removal
 * is done.
 */
package app.annotation.presenter;

import android.view.View;

import app.documents.tasks.RemoveTaskInfo;

import java.util.Collections;

/**
 * Asks to confirm the deletion of the shown document; once removed, the details view is told.
 */
public final class DeleteDocumentClickListener implements View.OnClickListener {
    public final DocumentDetailsView detailsView;
    public final DocumentPresenter presenter;

    public DeleteDocumentClickListener(DocumentDetailsView detailsView, DocumentPresenter presenter) {
        this.detailsView = detailsView;
        this.presenter = presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        final DocumentDetailsView detailsView = this.detailsView;
        final DocumentPresenter presenter = this.presenter;
        // Cancelling runs an empty Runnable. On removal, the RemoveTaskInfo goes to
        // onDocumentRemoved, which in AnnotationInfosView sets result code 2 and finishes the
        // activity.
        detailsView.createDeleteTask(presenter, () -> {
        }, (io.reactivex.rxjava3.functions.Consumer<RemoveTaskInfo>) info -> detailsView.onDocumentRemoved(presenter, info))
                .confirmDeletion(Collections.singleton(detailsView.document));
    }
}
