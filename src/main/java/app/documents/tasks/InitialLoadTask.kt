/*
 * Runs the startup sequence on whatever thread calls start2: it calls startApplication first, then
 * loads books and annotations through DataLoader. The nested observers ignore every callback, so
 * saved documents and sync events during this load are reported nowhere.
 */
package app.documents.tasks

import app.document.service.DocumentObserver
import app.metadata.model.Metadata2
import com.hw.cookie.ebookreader.model.Annotation
import com.hw.cookie.ebookreader.model.BookInfos
import com.ixrovel.android.library.BookariApplication

class InitialLoadTask(private val application: BookariApplication, listener: StartupController.StartupListener) : StartupController(application, listener) {


    override fun start2() {
        startApplication(null)
        // Loading runs synchronously, after startApplication has returned.
        DataLoader(application).loadData(BookLoadListener(), AnnotationLoadListener())
    }

    class BookLoadListener: DocumentObserver<BookInfos> {
        override fun onDocumentSaved(document: BookInfos)  {
            document
        }

        override fun onSyncStart() {

        }

        override fun onRecordSynced(record: Metadata2) {

        }

        override fun onSyncEnd() {

        }
    }

    class AnnotationLoadListener: DocumentObserver<Annotation> {
        override fun onDocumentSaved(document: Annotation) {
            document
        }

        override fun onSyncStart() {

        }

        override fun onRecordSynced(record: Metadata2) {

        }

        override fun onSyncEnd() {

        }
    }
}
