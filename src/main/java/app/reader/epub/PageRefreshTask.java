package app.reader.epub;

import app.annotation.AnnotationServiceImpl;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.List;

/**
 * After a cloud sync brought annotation changes, the book's annotations are read again from the
 * store and the pages shown are refreshed with them.
 */
public final class PageRefreshTask implements Runnable {
    public final AbstractBookReader presenter;

    public PageRefreshTask(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        AnnotationController controller = this.presenter.pageNavigator;
        if (controller == null || this.presenter.bookInfos == null) {
            return;
        }
        List<Annotation> annotations = ((AnnotationServiceImpl) controller.getLibrary()).getAnnotationsForBook(this.presenter.bookInfos);
        synchronized (controller) {
            controller.annotations.clear();
            controller.annotations.addAll(annotations);
        }
        this.presenter.refreshAnnotations();
    }
}
