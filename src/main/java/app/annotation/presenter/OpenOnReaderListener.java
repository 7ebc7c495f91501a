/*
 * Click handler that opens the annotation in the reader through AnnotationPresenter.openOnReader.
 * It holds the presenter, annotation and book captured at bind time.
 */
package app.annotation.presenter;

import android.view.View;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;

public final class OpenOnReaderListener implements View.OnClickListener {
    public final AnnotationPresenter presenter;
    public final Annotation annotation;
    public final BookInfos bookInfos;

    public OpenOnReaderListener(AnnotationPresenter annotationPresenter, Annotation annotation, BookInfos bookInfos) {
        this.presenter = annotationPresenter;
        this.annotation = annotation;
        this.bookInfos = bookInfos;
    }

    @Override
    public final void onClick(View view) {
        // openOnReader checks again for a start page and a known book, so a click without them
        // does nothing.
        this.presenter.openOnReader(this.annotation, this.bookInfos);
    }
}
