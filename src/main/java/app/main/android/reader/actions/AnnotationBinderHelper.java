package app.main.android.reader.actions;

import app.reader.actions.ReaderAnnotationsBinder;

import com.hw.cookie.ebookreader.model.Annotation;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Opens a sketch annotation of the list in the reader's annotation opener.
 */
public final class AnnotationBinderHelper implements Consumer<Annotation> {
    public final ReaderAnnotationsBinder binder;

    public AnnotationBinderHelper(ReaderAnnotationsBinder binder) {
        this.binder = binder;
    }

    @Override
    public void accept(Annotation annotation) {
        binder.annotationController.deleteHandler.openAnnotation(annotation, null);
    }
}
