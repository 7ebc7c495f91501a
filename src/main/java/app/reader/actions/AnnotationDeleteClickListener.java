/*
 * Dialog button handler that, on click, empties the page controller's page cache and then restarts
 * reading at the annotation's start position, using the reader SDK the annotation itself reports.
 */
package app.reader.actions;

import android.content.DialogInterface;

import com.hw.cookie.ebookreader.model.Annotation;

import app.reader.epub.AbstractBookReader;

public final class AnnotationDeleteClickListener implements DialogInterface.OnClickListener {
    public final Annotation annotation;
    public final BaseReaderView reader;

    public AnnotationDeleteClickListener(BaseReaderView baseReaderView, Annotation annotation) {
        this.reader = baseReaderView;
        this.annotation = annotation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseReaderView reader = this.reader;
        Annotation annotation = this.annotation;
        AbstractBookReader abstractBookReader = reader.bookReaderPresenter;
        // The cache is emptied before the restart, so pages built earlier are not reused by it.
        abstractBookReader.pageController.pageCache.clear();
        reader.restartAction.restart(annotation.getReaderSdk(), annotation.startPosition);
    }
}
