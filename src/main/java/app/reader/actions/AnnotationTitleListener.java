/*
 * Receives the string a title prompt returns. Only when it differs from the annotation's current
 * title does it store the new title and post an AddBookmarkTask, named RefreshPage, as a
 * background task on the controller's presenter.
 */
package app.reader.actions;

import com.hw.cookie.ebookreader.model.Annotation;

import app.ui.util.StringCallback;
import app.reader.epub.AddBookmarkTask;
import app.reader.epub.AnnotationController;

import java.util.Objects;

public final class AnnotationTitleListener implements StringCallback {
    public final BaseReaderView reader;
    public final Annotation annotation;

    public AnnotationTitleListener(BaseReaderView baseReaderView, Annotation annotation) {
        this.reader = baseReaderView;
        this.annotation = annotation;
    }

    @Override
    public final void onResult(String str) {
        Annotation annotation = this.annotation;
        Objects.requireNonNull(this.reader);
        // An unchanged title posts nothing, and a null str throws here.
        if (!str.equals(annotation.title)) {
            annotation.setTitle(str);
            AnnotationController annotationController = this.reader.annotationPresenter;
            annotationController.presenter.postBackgroundTask("RefreshPage", new AddBookmarkTask(annotationController, annotation));
        }
    }
}
