/*
 * Removes the documents gathered for a DocumentRemoveTask; SyncSubscriber runs it inside a
 * database transaction. Synced documents are either archived through their DAO or removed and
 * followed by a cloud sync, depending on the cloud option. Unsynced documents are removed
 * afterwards. A failure anywhere is reported, logged and shown as a toast instead of being
 * rethrown.
 */
package app.documents.tasks;

import android.util.Log;
import android.widget.Toast;

import app.book.open.DialogHost;
import app.cache.store.SyncDaoBase;
import app.cache.store.SyncListener;
import app.document.service.ArchiveTask;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.query.Executable;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.ui.DeleteCloudOptions;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collections;
import java.util.List;

public final class RemoveDocumentsTask implements Executable {
    public final DocumentRemoveTask documentRemoveTask;
    public final DialogHost dialogHost;

    public RemoveDocumentsTask(DocumentRemoveTask documentRemoveTask, DialogHost dialogHost) {
        this.documentRemoveTask = documentRemoveTask;
        this.dialogHost = dialogHost;
    }

    @Override
    public final void execute() {
        DocumentRemoveTask documentRemoveTask = this.documentRemoveTask;
        try {
            // Stamps the time this run started on the task.
            documentRemoveTask.lastUpdateTime = System.currentTimeMillis();
            DeleteCloudOptions deleteCloudOptions = documentRemoveTask.removeInfo.options.cloudOptions;
            if (documentRemoveTask.removeInfo.syncedDocs.hasDocuments()) {
                RemoveTaskInfo removeTaskInfo = documentRemoveTask.removeInfo;
                List list = removeTaskInfo.syncedDocs.documents;
                // With the ARCHIVE option, archiving is submitted to the document store, which
                // must be a SyncDaoBase, and no sync is started here.
                if (deleteCloudOptions == DeleteCloudOptions.ARCHIVE) {
                    GenericDocumentService2 genericDocumentService2 = (GenericDocumentService2) documentRemoveTask.getDocumentService();
                    SyncDaoBase syncDaoBase = (SyncDaoBase) genericDocumentService2.documentStore;
                    syncDaoBase.submit(new ArchiveTask(genericDocumentService2, list));
                } else {
                    documentRemoveTask.removeSynced(list, removeTaskInfo.options);
                    // Any other option removes the synced documents and starts a background sync
                    // of the cloud service only.
                    BackgroundSyncService.startSync(this.dialogHost.getContext(), false, Collections.singleton(SyncServiceType.BOOKARI_CLOUD), false);
                }
            }
            // Runs only if the synced step did not throw, because both steps share one try block.
            if (documentRemoveTask.removeInfo.unsyncedDocs.hasDocuments()) {
                RemoveTaskInfo removeTaskInfo2 = documentRemoveTask.removeInfo;
                documentRemoveTask.removeUnsynced(removeTaskInfo2.unsyncedDocs.documents, removeTaskInfo2.options);
            }
        } catch (Exception e) {
            // The exception is swallowed after reporting, so execute returns normally to the
            // transaction that runs it.
            AppUtils.Helpers.reportThrowable(e);
            Log.e("RemoveDocumentsTask", "Error removing documents ", e);
            Toast.makeText(this.dialogHost.getContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
        }
    }
}
