/*
 * Reconciles the file records in the downloaded chunk with locally stored files and, when a file
 * ends up needing no action, may mark its document as synced. For each SyncFile it looks up the
 * StoredFile by the file's own uuid, then by type, document uuid and identifier. It lets the
 * remote record update the result and saves it. A document still PENDING_SYNC becomes SYNC only
 * when no file of the listed cloud file types is pending for it. The book document service must be
 * a GenericDocumentService2 whose document store is a DocumentSynchroDao.
 */
package app.sync.task;

import app.cache.store.DocumentSynchroDao;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.library.document.DocumentApi;
import app.sync.model2.SyncBook;
import app.sync.model2.SyncFile;
import app.sync.service.SyncManager;
import app.sync.tasks.BaseSyncTask;
import app.sync2.SynchroComponents;
import app.synchro.dao.StoredFileDao;
import app.synchro.entity.StoredFile;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.sync.model.SyncChunk;

import java.util.List;

public class ProcessStoredFileTask extends BaseSyncTask {

    public final SynchroComponents<BookInfos, SyncBook> bookServices;

    public ProcessStoredFileTask(SyncManager manager) {
        super(manager);
        this.bookServices = manager.bookServices;
    }

    @Override
    public void execute() throws Exception {
        SyncChunk chunk = syncStore.lastChunk;
        // Reads the objects of the whole shared chunk, not a typed part, so the download task must
        // have filled lastChunk first.
        List<SyncFile> fileChunk = chunk.getObjects();

        for (SyncFile remoteObject : fileChunk) {

            WritableDocumentService<BookInfos> bookDocumentService = bookServices.documentService;
            GenericDocumentService2<BookInfos> genericDocumentService = (GenericDocumentService2<BookInfos>) bookDocumentService;
            StoredFile storedFile = genericDocumentService.fileStore.findByUuid(remoteObject.uuid);
            if (storedFile == null) {
                storedFile = genericDocumentService.fileStore.findByDocumentUuid(
                        remoteObject.type,
                        remoteObject.documentUuid,
                        remoteObject.identifier
                );
            }
            // storedFile can still be null here when neither lookup matched; updateStoredFile gets
            // whatever was found.
            StoredFile updatedFile = remoteObject.updateStoredFile(storedFile);
            genericDocumentService.fileStore.store(updatedFile);
            // Only a file left at NOP can complete its document; any other action leaves the
            // document state untouched.
            if (updatedFile.synchroAction == SynchroAction.NOP) {
                int documentUuid = updatedFile.documentUuid;
                DocumentApi document = genericDocumentService.getDocumentByUuid(documentUuid);
                if (document != null && document.getSynchroState() == SynchroState.PENDING_SYNC) {
                    DocumentSynchroDao documentStore = (DocumentSynchroDao) genericDocumentService.documentStore;
                    StoredFileDao storedFileDao = documentStore.storedFileDao;

                    List<CloudFileType> typeList = documentStore.listCloudFileTypes();

                    boolean hasPendingStoredFile = storedFileDao.hasPendingFiles(documentUuid, typeList);
                    if (!hasPendingStoredFile) {
                        // no more file to sync, so the doc itself is sync
                        document.setSynchroState(SynchroState.SYNC);
                        // The document is cast to BookInfos, so this path expects book documents.
                        genericDocumentService.prepareDocument((BookInfos) document);
                    }
                }
            }
        }
    }

    @Override
    public String getName() {
        return "ProcessStoredFileTask";
    }
}
