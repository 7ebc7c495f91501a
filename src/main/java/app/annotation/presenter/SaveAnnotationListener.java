/*
 * Copies the edit fields of the annotation details view into the annotation, asks the notebook
 * screen to refresh, hands the annotation to the document service and marks the presenter changed,
 * then drops focus from the clicked view.
 */
package app.annotation.presenter;

import android.view.View;

import app.document.service.GenericDocumentService2;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.library.activities.NotebookActivity;

/**
 * Writes the edited title and, for a text note, the edited text back into the annotation and
 * saves it.
 */
public final class SaveAnnotationListener implements View.OnClickListener {
    public final AnnotationInfosView holder;
    public final AnnotationPresenter presenter;

    public SaveAnnotationListener(AnnotationInfosView holder, AnnotationPresenter presenter) {
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        AnnotationInfosView holder = this.holder;
        Annotation annotation = (Annotation) holder.document;
        if (holder.annotationTitle != null) {
            annotation.title = holder.annotationTitle.getText().toString();
        }
        // Each field is copied only when the view has it, and the note text only for text notes,
        // so notes of other content types keep their content unchanged.
        if (holder.noteContents != null && annotation.getContentType() == ContentType.TEXT) {
            annotation.contentText = holder.noteContents.getText().toString();
        }
        NotebookActivity.notifyMustRefresh();
        ((GenericDocumentService2) this.presenter.documentService).prepareDocument(annotation);
        this.presenter.changed = true;
        view.clearFocus();
    }
}
