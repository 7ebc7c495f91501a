/*
 * Binds the generic sync session to annotations. The reader controller must actually be a
 * LibraryDataManager, or the constructor fails with a ClassCastException. Its annotation store
 * serves as the document service, and the synchronizer is a plain BaseSynchronizer.
 */
package app.library.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.annotation.AnnotationStore;
import app.document.service.GenericDocumentService;
import app.library.LibraryDataManager;
import app.reader3.ReaderController;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Set;

public class AnnotationSyncSession extends SyncSession<Annotation> {
    public final AnnotationStore annotationService;

    public AnnotationSyncSession(final Set<Annotation> set, final ReaderController aServiceProvider, @NonNull final MnoActivity mnoActivity, @Nullable final Runnable runnable) {
        super(set, aServiceProvider, mnoActivity, runnable);
        this.annotationService = ((LibraryDataManager) aServiceProvider).annotationService;
    }

    @Override
    public GenericDocumentService<Annotation> getDocumentService() {
        return this.annotationService;
    }

    @Override
    public BaseSynchronizer<Annotation> createSynchronizer() {
        // By parameter position, the reader settings serve as the cloud service and the book list
        // model as the writable document service. true turns on the foreground sync dialog
        // whenever an activity is present.
        return new BaseSynchronizer<>(this.activity, this.afterActionRunnable, this.serviceProvider.getReaderSettings(), this.serviceProvider.getBookListModel(), true);
    }
}
