/*
 * Manages book records in the local library and keeps their files and annotations in step with
 * synchronization. Lookups go through storeDao: by path with a file-name fallback, or by bookstore
 * download URL. State changes, removals, delete actions and saves on a book are passed on to that
 * book's annotations through annotationService. Files tied to a book are the book file, a per-book
 * folder under the cover storage directory, and stored local-storage copies. They are uploaded
 * when the book changes and deleted with the book's local files. Display options for a book's
 * reading annotation are read from the display_options table.
 */
package app.annotation;

import app.annotation.dao.BookDao;
import app.annotation.dao.BookInfosDao;
import app.annotation.dao.DisplayOptionsDao;

import app.cache.store.DocumentSynchroDao;
import app.cache.store.SyncDaoBase;
import app.cover.CoverManager;
import app.database.SqliteTemplate;
import app.document.service.GenericDocumentService2;
import app.document.service.SetStateTask;
import app.document.service.UpdateTask;
import app.document.service.WritableDocumentService;
import app.io.zip.StringUtils;
import app.display.DisplayOptions;
import app.library.document.Document2;
import app.library.document.DocumentApi;
import app.library.document.FileDocument;
import app.metadata.model.Format;
import app.sync.account.AccountSession;
import app.synchro.entity.StoredFile;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.DeleteMode;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every overridden method that takes a Document2 or SynchroEntity casts it to BookInfos, so
 * passing any other document type fails with a ClassCastException.
 */
public class BookSynchronizer extends GenericDocumentService2<BookInfos> implements BookInfosStore, WritableDocumentService<BookInfos>, app.core.data.annotation.service.SortOrder, app.core.data.annotation.service.FilterSettings {

    /**
     * Cast to BookDao for lookups and to DocumentSynchroDao for updates, so the instance must be
     * both for those methods to work.
     */
    public BookInfosDao storeDao;

    /**
     * Source of each book's annotations; every cascade from a book to its annotations goes through
     * this service.
     */
    public AnnotationServiceImpl annotationService;

    /**
     * Supplies the template and row mapper used to load display options in getLastDisplayOptions.
     */
    public DisplayOptionsDao displayOptionsDao;

    @Override
    public boolean isSynced(BookInfos document) {
        return isRemovable((Document2) document);
    }

    @Override
    public boolean isRemovable(Document2 document) {
        return ((BookInfos) document).exists();
    }

    @Override
    public void delete(Document2 document, boolean deleteFiles) {
        BookInfos bookInfos = (BookInfos) document;
        super.delete(bookInfos, deleteFiles);
        if (deleteFiles && bookInfos.getSynchroState() != SynchroState.REMOTE) {
            deleteLocalFiles(bookInfos);
        }
    }

    @Override
    public void add(Document2 document) {
        BookInfos bookInfos = (BookInfos) document;
        super.add(bookInfos);
        notifyChanged(bookInfos);
    }

    @Override
    public boolean affectsFilePath(TypeMetadata typeMetadata, Document2 document) {
        FileDocument fileDocument = (BookInfos) document;
        return typeMetadata == TypeMetadata.FOLDER && StringUtils.isNotBlank(fileDocument.fileName);
    }

    @Override
    public void updateFilePath(Document2 document) {
        BookInfos bookInfos = (BookInfos) document;
        String title = bookInfos.getFirstMetadata(TypeMetadata.FOLDER).getTitle();
        File file = new File(title, bookInfos.fileName);
        if (!StringUtils.areEqual(file.getAbsolutePath(), bookInfos.getAbsolutePath2())) {
            bookInfos.setFilePath(file.getAbsolutePath());
            ((DocumentSynchroDao) this.storeDao).updateDocument(bookInfos);
        }
    }

    /**
     * Deletes the book file and then every LOCAL_STORAGE stored file of the document that has a
     * uuid and a non-local synchro state. deleteQuietly does not throw when a file is missing.
     */
    public void deleteLocalFiles(BookInfos bookInfos) {
        org.apache.commons.io.FileUtils.deleteQuietly(bookInfos.getFile());
        Integer documentId = bookInfos.documentId;
        List singletonList = Collections.singletonList(CloudFileType.LOCAL_STORAGE);
        // A book without a documentId has no stored-file rows to look up, so only the book file
        // itself is deleted.
        List<StoredFile> storedFiles = documentId != null ? this.fileStore.storedFileDao.findByDocumentAndTypes(documentId.intValue(), singletonList) : new ArrayList<>();
        Iterator<StoredFile> iterator = storedFiles.iterator();
        while (iterator.hasNext()) {
            StoredFile storedFile = iterator.next();
            if (storedFile.hasUuid() && storedFile.getSynchroState().notLocal()) {
                org.apache.commons.io.FileUtils.deleteQuietly(this.fileStore.getFile(storedFile));
            }
        }
    }

    /**
     * Uploads each file from the book's folder under CoverManager.storageDir, then the book file
     * itself as BOOK. The absolute book path is nested under the storage dir, so "/sdcard/a.epub"
     * maps to storageDir + "/sdcard/a.epub".
     */
    public void uploadBookFiles(BookInfos bookInfos) {
        File bookFile = bookInfos.getFile();
        File[] listFiles = new File(CoverManager.storageDir, bookFile.getAbsolutePath()).listFiles();
        // listFiles returns null when that folder does not exist or is not a directory, and then
        // only the book file is uploaded.
        if (listFiles != null) {
            for (File child : listFiles) {
                // Only a file named exactly "default.png" is typed as COVER; every other file in
                // the folder goes up as LOCAL_STORAGE.
                CloudFileType cloudFileType = child.getName().equals("default.png") ? CloudFileType.COVER : CloudFileType.LOCAL_STORAGE;
                this.fileStore.saveWithMimetype(bookInfos, cloudFileType, child, null);
            }
        }
        this.fileStore.saveWithMimetype(bookInfos, CloudFileType.BOOK, bookInfos.getFile(), null);
    }

    public BookInfos findByDownloadUrl(String downloadUrl) {
        // A null or empty URL returns null without querying; otherwise the result is the first
        // document row whose download_from_bookstore_url matches, read with the DAO's reader.
        if (StringUtils.isNotEmpty(downloadUrl)) {
            BookDao bookDao = (BookDao) this.storeDao;
            Object[] args = {downloadUrl};
            return (BookInfos) ((SqliteTemplate) bookDao.database)
                    .queryForObject("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.download_from_bookstore_url = ?1",
                    bookDao.openReader(), args);
        }
        return null;
    }

    /**
     * Tries the full path first, then falls back to matching only the part after the last
     * separator against the filename column. For example, "/sdcard/Books/a.epub" is retried as
     * "a.epub".
     */
    public BookInfos findByPath(String filepath) {
        BookInfos bookByPath = ((BookDao) this.storeDao).getBookByPath(filepath);
        if (bookByPath == null) {
            BookDao bookDao = (BookDao) this.storeDao;
            bookByPath = bookDao.getBookByPath(filepath);
            if (bookByPath == null) {
                // fall back to a lookup by the bare file name
                int lastIndexOf = filepath.lastIndexOf(File.separatorChar);
                // A path with no separator skips the file-name query, so a bare name that misses
                // the path lookup returns null.
                if (lastIndexOf > -1) {
                    String fileName = filepath.substring(lastIndexOf + 1);
                    Object[] args = {fileName};
                    bookByPath = (BookInfos) ((SqliteTemplate) bookDao.database)
                            .queryForObject("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.filename = ?1",
                            bookDao.openReader(), args);
                }
            }
        }
        return bookByPath;
    }

    @Override
    public void ensureMetadata(Document2 document) {
        BookInfos bookInfos = (BookInfos) document;
        super.ensureMetadata(bookInfos);
        if (StringUtils.isEmpty(bookInfos.fileName) || StringUtils.isEmpty(bookInfos.folder)) {
            timber.log.Timber.w("ensureMetadata failed, BookInfos: " + bookInfos, new Object[0]);
            timber.log.Timber.w("ensureMetadata failed, filename: " + bookInfos.fileName + "\n folder: " + bookInfos.folder, new Object[0]);
        }
        if (bookInfos.getFormat() == null) {
            bookInfos.putMetadata(Format.forFileName(bookInfos.fileName));
            saveDocument(bookInfos);
        }
    }

    /**
     * pageIndex on the annotation is used as the book's document id. A null annotation or null
     * pageIndex returns null.
     */
    public BookInfos findBookOf(Annotation annotation) {
        BookInfos bookInfos = null;
        if (!(annotation == null || annotation.pageIndex == null)) {
            BookInfos found = getDocumentById(annotation.pageIndex);
            if (found == null) {
                // When no book has that id, pageIndex is cleared on the annotation itself, so the
                // annotation stops pointing at a missing book; the caller still gets null.
                annotation.pageIndex = null;
                return null;
            }
            bookInfos = found;
        }
        return bookInfos;
    }

    @Override
    public void onDocumentChanged(BookInfos document) {
        uploadBookFiles(document);
    }

    /**
     * Gets or creates the book's annotation for the given reader engine. If its startPageIndex is
     * set, that value is the id of a display_options row, which is loaded into annotation.source.
     */
    public Annotation getLastDisplayOptions(BookInfos bookInfos, ReaderSDK readerSDK) {
        Annotation annotation = null;
        try {
            annotation = this.annotationService.getOrCreateAnnotation(bookInfos, readerSDK);
        } catch (NullPointerException e) {
            timber.log.Timber.w("getLastDisplayOptionForBook failed for bookId: " + bookInfos.documentId + "\n annotationService: " + this.annotationService, new Object[]{e});
        }
        if (annotation != null && annotation.startPageIndex != null) {
            int optionsId = annotation.startPageIndex;
            Object[] args = {optionsId};
            annotation.source = (DisplayOptions) ((SqliteTemplate) this.displayOptionsDao.template)
                    .queryForObject("SELECT do.id as id, do.fontSize as fontSize, do.reflow as reflow, do.autoCrop as autoCrop, do.oddCropArea as oddCropArea, do.evenCropArea as evenCropArea, do.viewport as viewport, do.fitMode as fitMode, do.displayWidth as displayWidth, do.displayHeight as displayHeight, do.style as style, do.sharingUserIds as sharingUserIds, do.view as view FROM display_options do  WHERE do.id = ?1",
                    this.displayOptionsDao.mapper, args);
        }
        return annotation;
    }

    @Override
    public void add(SynchroEntity synchroEntity) {
        BookInfos bookInfos = (BookInfos) synchroEntity;
        super.add(bookInfos);
        notifyChanged(bookInfos);
    }

    /**
     * True only for a LOCAL book whose file is unreachable, either because it has no path or
     * because the file does not exist.
     */
    public final boolean isLocalUnsynced(BookInfos bookInfos) {
        return bookInfos.getSynchroState() == SynchroState.LOCAL && (bookInfos.getAbsolutePath2() == null || !bookInfos.exists());
    }

    @Override
    public SynchroState getSynchroState(Document2 document) {
        // The result is the state computeSynchroState gives for the book, returned unchanged.
        SynchroState computedState = computeSynchroState((BookInfos) document);
        if (computedState != SynchroState.REMOTE) {
            SynchroState synced = SynchroState.SYNC;
        }
        return computedState;
    }

    @Override
    public void propagateState(Document2 document, SynchroState state) {
        BookInfos bookInfos = (BookInfos) document;
        super.propagateState(bookInfos, state);
        List<Annotation> annotationsForBook = this.annotationService.getAnnotationsForBook(bookInfos);
        for (Annotation annotation : annotationsForBook) {
            annotation.accountUuid = bookInfos.accountUuid;
        }
        GenericDocumentService2 service = this.annotationService;
        ((SqliteTemplate) ((SyncDaoBase) service.documentStore).database).runInTransaction(new SetStateTask(service, annotationsForBook, state));
    }

    @Override
    public void onDocumentRemoved(BookInfos document, DeleteMode deleteMode, boolean deleteFiles) {
        BookInfos bookInfos = document;
        if (deleteMode == DeleteMode.WITH_DEPS) {
            List<Annotation> annotationsForBook = this.annotationService.getAnnotationsForBook(bookInfos);
            Iterator<Annotation> it = annotationsForBook.iterator();
            while (it.hasNext()) {
                Annotation next = it.next();
                // An annotation with a uuid and a non-local state gets a
                // DELETE_FROM_CLOUD_WITHOUT_DEPS action scheduled. All others are removed
                // directly, files included.
                if (next.hasUuid() && next.getSynchroState().notLocal()) {
                    this.annotationService.scheduleAction(Collections.singleton(next), SynchroAction.DELETE_FROM_CLOUD_WITHOUT_DEPS);
                } else {
                    this.annotationService.removeDocument(next, deleteMode, true);
                }
            }
        }
    }

    @Override
    public void onDocumentAction(BookInfos document, SynchroAction synchroAction, boolean deleteFiles) {
        BookInfos bookInfos = document;
        if (synchroAction != null && SynchroAction.getDeleteMode(synchroAction) == DeleteMode.WITH_DEPS) {
            List<Annotation> annotationsForBook = this.annotationService.getAnnotationsForBook(bookInfos);
            GenericDocumentService2 service = this.annotationService;
            ((SyncDaoBase) service.documentStore).submit(new UpdateTask(service, annotationsForBook, synchroAction, true));
        }
    }

    @Override
    public void onDocumentSaved(BookInfos document) {
        BookInfos bookInfos = document;
        AnnotationServiceImpl service = this.annotationService;
        service.scheduleUpdate(service.getAnnotationsForBook(bookInfos));
    }

    @Override
    public void deleteLocalFiles(Document2 document) {
        deleteLocalFiles((BookInfos) document);
    }

    @Override
    public void applyDeleteAction(Document2 document, SynchroAction synchroAction) {
        BookInfos bookInfos = (BookInfos) document;
        super.applyDeleteAction(bookInfos, synchroAction);
        if (SynchroAction.getDeleteMode(synchroAction) == DeleteMode.WITH_DEPS) {
            for (Annotation next : this.annotationService.getAnnotationsForBook(bookInfos)) {
                Integer accountId = next.accountUuid;
                // An annotation with a null accountUuid skips the account check and is handled by
                // its state below.
                if (accountId != null) {
                    int intValue = accountId;
                    // annotations belonging to another account are removed directly
                    if (AccountSession.INSTANCE.accountId != intValue) {
                        this.annotationService.removeDocument(next, DeleteMode.WITH_DEPS, true);
                        continue;
                    }
                }
                AnnotationServiceImpl service = this.annotationService;
                // branch on the ordinal of the annotation's synchro state
                int ordinal = next.getSynchroState().ordinal();
                // Ordinal 1 resets the annotation. Ordinals 2 and 3 delete it from the store,
                // apply DELETE_EVERYWHERE_WITH_DEPS and save it again. Any other ordinal leaves
                // the annotation untouched.
                if (ordinal != 1) {
                    if (ordinal != 2 && ordinal != 3) {
                        continue;
                    }
                    ((DocumentSynchroDao) service.documentStore).deleteDocument(next);
                    service.applyDeleteAction(next, SynchroAction.DELETE_EVERYWHERE_WITH_DEPS);
                    ((GenericDocumentService2) service).saveDocument(next);
                    continue;
                }
                DeleteMode mode = DeleteMode.WITH_DEPS;
                service.resetAnnotation(next);
            }
        }
    }
}
