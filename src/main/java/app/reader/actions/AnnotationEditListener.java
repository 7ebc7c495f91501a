/*
 * Annotation callbacks bound to the note opener's controller. An update registers the annotation
 * with the controller and the current page model when it is new, then saves it and refreshes the
 * page. An add keeps a highlight that carries a content type by clearing its note text, and
 * deletes any other annotation. A removal does nothing.
 */
package app.reader.actions;

import com.hw.cookie.ebookreader.model.Annotation;

import java.util.Objects;

import app.reader.epub.AnnotationController;
import app.reader.epub.PresenterDelegate;
import app.page.PageModel;
import app.annotation.AnnotationServiceImpl;

public class AnnotationEditListener implements AnnotationController.AnnotationListener {
    public final AnnotationNoteOpener noteOpener;

    public AnnotationEditListener(AnnotationNoteOpener noteOpener) {
        this.noteOpener = noteOpener;
    }

    @Override
    public void onAnnotationUpdated(Annotation annotation) {
        AnnotationController pageModel = this.noteOpener.pageModel;
        Objects.requireNonNull(pageModel);
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d("Add annotation if needed: " + annotation, new Object[0]);
        // The annotation counts as new when it has no document id yet or the controller's list
        // lacks it. A known annotation goes straight to saving.
        if (annotation.documentId == null || !pageModel.annotations.contains(annotation)) {
            pageModel.updateAnnotation(annotation);
            PageModel currentPageModel = pageModel.presenter.getCurrentPageModel();
            if (currentPageModel != null) {
                currentPageModel.addAnnotation(annotation);
            } else {
                logger.w("Ici pageModel est null!!");
            }
        }
        // Saving runs for new and known annotations alike. After it, the cache is marked dirty and
        // the current page model is pushed to the presenter.
        pageModel.saveAnnotation(annotation);
        pageModel.presenter.host.markCacheAsDirty();
        pageModel.presenter.pushCurrentPageModel();
    }

    @Override
    public void onAnnotationRemoved(Annotation annotation) {
    }

    @Override
    public void onAnnotationAdded(Annotation annotation) {
        if (annotation.isHighlight() && !annotation.getContentType().isEmpty()) {
            AnnotationController presenterDelegate = this.noteOpener.pageModel;
            ((AnnotationServiceImpl) presenterDelegate.getLibrary()).clearNoteContent(annotation);
            presenterDelegate.presenter.pushCurrentPageModel();
        } else {
            this.noteOpener.pageModel.deleteAnnotation(annotation);
        }
    }
}
