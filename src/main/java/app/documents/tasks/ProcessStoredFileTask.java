/*
 * Handles one stored-file action: while holding the network service's lock it looks up the
 * action's document by type and id, then either downloads the stored file or starts the download
 * thread. Holding the lock keeps these steps from interleaving with other code synchronized on the
 * same service.
 */
package app.documents.tasks;

import app.cache.store.DocumentSynchroDao;
import app.library.document.DocumentApi;
import app.synchro.files.StoredFileManager;

import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.library.services.NetworkService;
import com.ixrovel.android.library.services.StoredFileAction;

public final class ProcessStoredFileTask implements Runnable {
    public final StoredFileProcessor processor;
    public final StoredFileAction action;

    public ProcessStoredFileTask(StoredFileProcessor storedFileProcessor, StoredFileAction storedFileAction) {
        this.processor = storedFileProcessor;
        this.action = storedFileAction;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StoredFileAction action = this.action;
        NetworkService networkService = this.processor.networkService;
        int mode = NetworkService.INITIAL_STATE;
        synchronized (networkService) {
            String message = "processStoredFile: storedFileAction " + action;
            Object[] args = new Object[0];
            timber.log.Timber.d(message, args);
            StoredFileManager fileManager = networkService.getDownloadHelper();
            CloudFileType type = action.getType();
            Integer documentId = action.getDocumentId();
            // The DAO for the action's cloud file type is cast to DocumentSynchroDao; when no
            // document is found the action is dropped with nothing done.
            DocumentApi document = ((DocumentSynchroDao) fileManager.getDocumentDao(type)).findById(documentId);
            if (document != null) {
                if (action.getDirection() == StoredFileAction.Direction.DOWNLOAD) {
                    networkService.downloadStoredFile(action, document);
                } else {
                    networkService.threadDownload();
                }
            }
        }
    }
}
