/*
 * Uploads the files queued with an UPLOAD action, grouped by the document they belong to. For each
 * file of a document that has a uuid, it decides by file type and existence whether to upload. It
 * then asks the cloud for an upload URL, uploads through the FileUploader, marks the file present,
 * sends its revision and stores it. Files of a document without a uuid have their action cleared
 * instead. Book and annotation documents are saved after their group. The uploader is closed in a
 * finally block, a cancelled service raises CancellationException, and otherwise the sync version
 * is recorded for the account.
 */
package app.sync.response;

import android.util.Log;
import android.webkit.CookieManager;

import app.sync.listener.BaseSyncListener;
import app.sync2.FileUploader;
import app.sync2.ResponseApiError;
import app.sync2.SyncUrlBuilder;
import app.sync.model2.SyncFile;
import app.sync.model.CloudFileRequest;
import app.cloud.response.UploadUrlResponse;
import app.sync.service.SyncManager;
import app.util.text.StringHelpers;
import app.io.UrlBuilder;
import app.core.net.http.ParsedUrl;
import app.core.util.MultiValueMap;
import app.core.util.MultiValueMapFactory;
import app.cache.store.DocumentSynchroDao;
import app.library.document.DocumentApi;
import app.document.service.GenericDocumentService2;
import app.synchro.entity.StoredFile;
import app.synchro.files.StoredFileManager;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.cloud.services.SyncNotification;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

public class UploadFilesTask extends SyncTaskWithListener {

    public final FileUploader synchroManager;

    public UploadFilesTask(SyncManager app) {
        super(app, new RevisionResponseHandler(app));
        this.synchroManager = app.syncService;
    }

    @Override
    public void execute() throws Exception {
        final FileUploader uploader = this.synchroManager;
        // Read once and set on the uploader for revision sends; it is stored for the account at
        // the end only if execution gets that far.
        final int versionOf = syncStore.getVersion(this.accountUuid);
        uploader.version = versionOf;
        Collection<StoredFile> storedFiles = uploader.storedFileManager.storedFileDao.findByAction(SynchroAction.UPLOAD);
        // With nothing queued the uploader is never opened and execution goes straight to
        // recording the version.
        if (storedFiles.size() != 0) {
            uploader.open();
            try {
            // Grouping by documentId lets each document be saved once per group rather than once
            // per file.
            MultiValueMap filesByDocId = MultiValueMapFactory.create();
            for (StoredFile storedFile : storedFiles) {
                filesByDocId.put(storedFile.documentId, storedFile);
            }
            for (Integer docId : (Collection<Integer>) filesByDocId.keySet()) {
                DocumentApi document = null;
                for (StoredFile storedFile : (Collection<StoredFile>) filesByDocId.get(docId)) {
                    StoredFileManager fileManager = uploader.storedFileManager;
                    // The lookup runs for every file, but all files in a group share documentId,
                    // so document ends up as that group's document.
                    document = ((DocumentSynchroDao) fileManager.getDocumentDao(storedFile.type)).findById(storedFile.documentId);
                    // Cancellation ends this document's files. Every remaining document hits the
                    // same check, and the exception is thrown only after close().
                    if (((BackgroundSyncService.SyncErrorNotifier) listener).service.cancelled) {
                        break;
                    }
                    boolean uploadNeeded = false;
                    // A null document skips the file with no change, so it stays queued. A
                    // document with a uuid goes through the upload decision. A document without
                    // one falls through to the local branch below.
                    if (document == null || document.hasUuid()) {
                        if (document != null) {
                            File file = uploader.storedFileManager.getFile(storedFile);
                            int ordinal = storedFile.type.ordinal();
                            // Ordinals 1, 2, 3 and 5 upload only if the file exists, and ordinal 7
                            // also needs isSyncAvailable. Any other ordinal is always marked for
                            // upload, and the exists check further down then decides. Example: an
                            // ordinal 7 file that exists while sync is unavailable keeps
                            // uploadNeeded false and is left queued.
                            if (ordinal != 1 && ordinal != 2 && ordinal != 3 && ordinal != 5) {
                                if (ordinal != 7 || file.exists() && uploader.syncRepository.isSyncAvailable()) {
                                    uploadNeeded = true;
                                }
                            } else {
                                uploadNeeded = file.exists();
                            }
                        }
                        if (uploadNeeded) {
                            ((BaseSyncListener) listener).broadcastFileNotification(SyncNotification.UPLOADING, storedFile, document.getName2());
                            // Set before the URL is built because both the uuid parameter and the
                            // BOOK lookup below read storedFile.documentUuid.
                            storedFile.documentUuid = document.shouldStop();
                            File file = uploader.storedFileManager.getFile(storedFile);
                            // A null file is only logged, and the unchanged stored file is still
                            // stored below.
                            if (file == null) {
                                Exception e = new IllegalStateException("Illegal state: file to upload is null, type " + storedFile.type);
                                Log.e("FileUploader", "" + e.getMessage(), e);
                            } else if (file.exists()) {
                                long length = file.length();
                                UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
                                urlBuilder.appendPath("sync/storage/uploadUrl");
                                urlBuilder.appendParam("type", storedFile.type.id);
                                urlBuilder.appendParam("uuid", storedFile.documentUuid);
                                urlBuilder.appendParam("mimetype", storedFile.mimetype);
                                urlBuilder.appendParam("size", length);
                                urlBuilder.appendParam("identifier", storedFile.getIdentifier());
                                urlBuilder.appendParam("checksum", storedFile.checksum);
                                String url = SyncUrlBuilder.finishUrl(urlBuilder);
                                HashMap<String, String> params = new HashMap<>();
                                // For books with an http or https publisherName, the URL and its
                                // CookieManager cookie go out as extra parameters; other schemes
                                // and a null name send an empty map.
                                if (storedFile.type == CloudFileType.BOOK) {
                                    String bookUrl = uploader.dataStore.getDocumentByUuid(storedFile.documentUuid).publisherName;
                                    if (bookUrl != null) {
                                        ParsedUrl parsedUrl = ParsedUrl.parse(bookUrl);
                                        if (StringHelpers.equalsIgnoreCase(parsedUrl.getScheme(), "http")
                                                || StringHelpers.equalsIgnoreCase(parsedUrl.getScheme(), "https")) {
                                            String cookie = CookieManager.getInstance().getCookie(bookUrl);
                                            params.put("bookUrl", bookUrl);
                                            params.put("cookie", cookie);
                                        }
                                    }
                                }
                                // A null response leaves the file's status and action unchanged,
                                // so it is tried again on a later run.
                                String response = requestExecutor.fetchWithParams(url, params);
                                if (response != null) {
                                    try {
                                        UploadUrlResponse uploadResponse = new UploadUrlResponse(response, uploader.stringProvider);
                                        ResponseApiError error = uploadResponse.firstError();
                                        // Server-reported errors go to the listener's quota error
                                        // report, and the file stays queued.
                                        if (uploadResponse.hasErrors()) {
                                            ((BackgroundSyncService.SyncErrorNotifier) listener).reportQuotaError(error, error.getMessage());
                                        } else {
                                            CloudFileRequest uploadUrl = uploadResponse.uploadInfo;
                                            if (uploadUrl != null) {
                                                StoredFileManager manager = uploader.storedFileManager;
                                                String mimeType;
                                                // The stored mimetype wins; otherwise it is resolved
                                                // from the document found again by documentId.
                                                if (StringHelpers.isNotEmpty(storedFile.mimetype)) {
                                                    mimeType = storedFile.mimetype;
                                                } else {
                                                    DocumentSynchroDao dao = (DocumentSynchroDao) manager.getDocumentDao(storedFile.type);
                                                    mimeType = manager.resolveMimetype(dao.findById(storedFile.documentId), storedFile.type, null);
                                                }
                                                uploadUrl.mimeType = mimeType;
                                                // When upload is set, the file is sent with
                                                // uploadFile, marked PRESENT with NOP, and its
                                                // revision is sent with the task's version.
                                                // Otherwise a PRESENT status only changes the local
                                                // flags, and any other status leaves the file
                                                // queued.
                                                if (uploadUrl.upload) {
                                                    uploader.uploadFile(uploadUrl, file, listener);
                                                    storedFile.status = CloudFileStatus.PRESENT;
                                                    storedFile.synchroAction = SynchroAction.NOP;
                                                    uploader.handleRevisionResponse(storedFile,
                                                            uploader.storedFilesStore.sendObject(requestExecutor, SyncFile.fromStoredFile(storedFile), uploader.version, true),
                                                            listener);
                                                } else if (uploadUrl.status == CloudFileStatus.PRESENT) {
                                                    storedFile.status = CloudFileStatus.PRESENT;
                                                    storedFile.synchroAction = SynchroAction.NOP;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.e("FileUploader", "" + e.getMessage(), e);
                                    }
                                }
                            }
                            // Stored whether or not the upload succeeded, persisting any status,
                            // action and documentUuid changes made above.
                            uploader.storedFileManager.store(storedFile);
                        }
                        continue;
                    }
                    // The document is local: the file is not uploaded
                    storedFile.synchroAction = SynchroAction.NOP;
                    storedFile.documentUuid = 0;
                    uploader.storedFileManager.store(storedFile);
                    break;
                }
                // Only BOOK and ANNOTATION documents are saved back. document holds the last one
                // looked up in the group, including when the group ended on cancellation.
                if (document != null) {
                    if (document.getDocumentType() == DocumentType.BOOK) {
                        uploader.dataStore.updateDocument((BookInfos) document);
                    }
                    if (document.getDocumentType() == DocumentType.ANNOTATION) {
                        GenericDocumentService2 documentService = uploader.annotationStore;
                        Annotation annotation = (Annotation) document;
                        documentService.saveDocument(annotation);
                    }
                }
            }
            // Pairs with open() and runs before the cancel check, so it is called even when
            // the task is cancelled.
            } finally {
                uploader.close();
            }
            // On cancellation the exception skips recording the version below.
            if (((BackgroundSyncService.SyncErrorNotifier) listener).service.cancelled) {
                throw new CancellationException();
            }
        }
        // Reached when nothing was queued, or when every group was handled without cancellation or
        // an exception.
        syncStore.versionsByUser.put(this.accountUuid, versionOf);
    }

    @Override
    public String getName() {
        return "UploadFilesTask";
    }
}
