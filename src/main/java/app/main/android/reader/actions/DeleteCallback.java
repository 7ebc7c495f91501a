/*
 * Runs when an annotation deletion task reports its result. The annotations in deleted are removed
 * from the panel's controller list, and every controller listener is told of each one. After that,
 * the presenter's annotations and the panel's current tab are refreshed.
 */
package app.main.android.reader.actions;

import app.documents.tasks.DeleteDocumentsTask;
import app.documents.tasks.RemoveTaskInfo;
import app.reader.epub.AnnotationController;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Once the deletion task has removed the annotations, drops them from the open book and refreshes
 * the page and the panel.
 */
public final class DeleteCallback implements Consumer<RemoveTaskInfo<Annotation>> {
    public final ReaderAnnotationsPanel.TabContentCreator creator;
    public final AtomicReference<DeleteDocumentsTask<Annotation>> deleteTask;
    public final Collection<Annotation> deleted;

    public DeleteCallback(ReaderAnnotationsPanel.TabContentCreator creator, AtomicReference<DeleteDocumentsTask<Annotation>> deleteTask, Collection<Annotation> deleted) {
        this.creator = creator;
        this.deleteTask = deleteTask;
        this.deleted = deleted;
    }

    @Override
    public void accept(RemoveTaskInfo<Annotation> info) {
        AnnotationController controller = creator.panel.annotationStore;
        // The list is changed while holding the controller's monitor, so the change does not
        // interleave with other code locked on the same controller.
        synchronized (controller) {
            controller.annotations.removeAll(deleted);
        }
        // Listeners are called after the removal and outside the lock, so each one sees the
        // annotation already gone; two deleted annotations and three listeners give six calls.
        for (Annotation annotation : deleted) {
            for (AnnotationController.AnnotationListener listener : controller.listeners) {
                listener.onAnnotationRemoved(annotation);
            }
        }
        // The redraws come last, after the list and the listeners have been updated.
        controller.presenter.refreshAnnotations();
        creator.panel.refreshCurrentTab();
    }
}
