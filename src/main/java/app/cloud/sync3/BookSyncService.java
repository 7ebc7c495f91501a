/*
 * Sync handler for books: it turns a local book into a SyncBook record with a root-relative
 * folder, finds the local book that matches an incoming record, and keeps each book's annotations
 * in step when a book is hooked or deleted. Matching tries the exact file path first, then the
 * checksum, or for two DRM kinds an adeptId, and a book found that way is moved to the path the
 * record names. All annotation work goes through the annotation service passed in.
 */
package app.cloud.sync3;

import android.util.Log;

import app.sync.model2.SyncBook;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncRecord;
import app.cover.CoverProvider;
import app.annotation.dao.BookDao;
import app.annotation.AnnotationServiceImpl;
import app.annotation.BookSynchronizer;
import app.database.SqliteTemplate;
import app.metadata.model.Folder.PathConverter;
import app.library.document.DocumentApi;
import app.cache.store.AbstractDocumentLoader;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class BookSyncService extends DocumentHandler {
    public final AnnotationServiceImpl annotationSynchroService;

    public final String rootFolder;
    public final BookSynchronizer documentService;
    public final PathConverter pathInterpreter;
    public final CoverProvider bookCoverUtil;

    public BookSyncService(
            String rootFolder,
            BookSynchronizer documentService,
            AnnotationServiceImpl annotationSynchroService,
            PathConverter pathInterpreter,
            CoverProvider bookCoverUtil
    ) {
        super(documentService);
        this.rootFolder = rootFolder;
        this.documentService = documentService;
        this.annotationSynchroService = annotationSynchroService;
        this.pathInterpreter = pathInterpreter;
        this.bookCoverUtil = bookCoverUtil;
    }

    @Override
    public SynchroType getSynchroType() {
        return SynchroType.BOOK;
    }

    @Override public void onObjectHook(SynchroEntity entity) {
        // The cast picks the BookInfos overload at compile time, which also schedules the book's
        // annotations.
        onObjectHook((BookInfos) entity);
    }

    //region overrides

    @Override public void onObjectHook2(Object document) {
        // Mirrors onObjectHook(BookInfos) for callers holding an untyped object; the cast throws
        // for anything that is not a BookInfos.
        BookInfos book = (BookInfos) document;
        super.onObjectHook(book);
        List<Annotation> annotations = annotationSynchroService.getAnnotationsForBook(book);
        annotationSynchroService.scheduleStateChange(annotations, SynchroState.SYNC);
    }

    @Override
    public SyncRecord createSyncObject(SynchroEntity object, SynchroAction fallback) {
        // The action argument is ignored; the record always reflects the book's current fields.
        BookInfos book = (BookInfos) object;
        return this.toSyncObject(book);
    }

    @Override
    public void onDeleted(SynchroEntity object) {
        BookInfos book = (BookInfos) object;
        onDeleted(book);
    }

    public void onObjectHook(DocumentApi object) {
        onObjectHook((BookInfos) object);
    }

    @Override
    public DocumentApi findLocalDocument(SyncRecord syncObject) {
        SyncBook syncBook = (SyncBook)syncObject;
        // The record's folder is converted to a local path and joined with its filename, giving
        // the path the local book should have.
        File file = new File(syncBook.folderPathConverter.toPath(syncBook.folder), syncBook.filename);
        String absolutePath = file.getAbsolutePath();
        int uuid = syncBook.uuid;

        BookInfos book = documentService.findByPath(absolutePath);
        if (book != null) {
            Integer bookUuid = book.uuid;
            // A book at that path is kept only if its uuid is unset (null or 0) or equals the
            // record's; a different nonzero uuid means another book, for example local 12 against
            // remote 30, so the search goes on.
            if (bookUuid != null && bookUuid.intValue() != 0 && book.uuid.intValue() != uuid) {
                book = null;
            }
        }
        if (book == null) {
            // For DRM kinds with ordinal 2 or 3 the book is matched by adeptId, otherwise by
            // checksum; either way only rows with no uuid or the record's uuid qualify.
            int ordinal = DRM.from(syncBook.drm).ordinal();
            if (ordinal != 2 && ordinal != 3) {
                // These casts require the service's store to be a BookDao whose template is a
                // SqliteTemplate.
                BookDao bookDao = (BookDao) documentService.documentStore;
                SqliteTemplate template = (SqliteTemplate) bookDao.template;
                AbstractDocumentLoader<BookInfos> loader = bookDao.openReader();
                Object[] args = {syncBook.checksum, syncBook.uuid};
                // Reads the full document row through the DAO's loader; ?1 is the checksum and ?2
                // the record's uuid.
                book = (BookInfos) template
                        .queryForObject2("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.md5 LIKE ?1 AND (uuid IS NULL OR uuid = 0 OR uuid = ?2)",
                                loader, args);
            } else {
                BookInfos adobeBook = null;
                // With an empty adeptId there is nothing to match on, so book stays null.
                if (StringUtils.isNotEmpty(syncBook.adeptId)) {
                    BookDao bookDao = (BookDao) documentService.documentStore;
                    SqliteTemplate template = (SqliteTemplate) bookDao.template;
                    AbstractDocumentLoader<BookInfos> loader = bookDao.openReader();
                    Object[] args = {syncBook.adeptId, syncBook.uuid};
                    adobeBook = (BookInfos) template
                            .queryForObject2("SELECT d.id as id, d.title as title, d.size as size, d.filename as filename, d.folder as folder, d.publishing_date as publishing_date, d.summary as summary, d.nb_pages as nb_pages, d.last_read_page as last_read_page, d.last_ade_sync as last_ade_sync, d.protection as protection, d.md5 as md5, d.uuid as uuid, d.revision as revision, d.expiration_date as expiration_date, d.isbn as isbn, d.created as created, d.last_access as last_access, d.last_edit as last_edit, d.state as state, d.has_copyright as has_copyright, d.recommendation as recommendation, d.drm as drm, d.reader_sdk as reader_sdk, d.download_from_bookstore_url as download_from_bookstore_url, d.adept_id as adept_id, d.ref_in_store as ref_in_store, d.file_identifier as file_identifier, d.file_metadata as file_metadata, d.returnable as returnable, d.fulfillment_id as fulfillment_id, d.permissions as permissions,d.fk_store_id as fk_store_id, d.drm_account as drm_account, d.drm_vendor as drm_vendor, d.drm_secondary_id as drm_secondary_id FROM document d  WHERE d.adept_id = ?1 AND (uuid IS NULL OR uuid = 0 OR uuid = ?2)",
                                    loader, args);
                }
                book = adobeBook;
            }
            // Only books found by checksum or adeptId are moved, since a book found by path is
            // already there; the filename check keeps the target directly inside the record's
            // folder.
            if (book != null && isPlainFileName(syncBook.filename)) {
                try {
                    book.moveFile(file.getAbsolutePath(), bookCoverUtil);
                } catch (IOException e) {
                    // A failed move is logged and the book is still returned.
                    Log.e("BookSyncService", "" + e.getMessage(), e);
                }
            }
        }
        
        return book;
    }


    public void onDeleted(DocumentApi object) {
        onDeleted((BookInfos) object);
    }
    //endregion

    private static boolean isPlainFileName(String name) {
        return name != null
                && !name.isEmpty()
                && !name.equals(".")
                && !name.equals("..")
                && name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    /**
     * Runs the base hook, then schedules every annotation of the book for the SYNC state so they
     * sync along with it.
     */
    public void onObjectHook(BookInfos book) {
        super.onObjectHook(book);
        final List<Annotation> annotation = annotationSynchroService.getAnnotationsForBook(book);
        annotationSynchroService.scheduleStateChange(annotation, SynchroState.SYNC);
    }

    public SyncBook toSyncObject(BookInfos book) {
        String remoteFolder = rootFolder;
        SyncBook syncBook = new SyncBook(remoteFolder, pathInterpreter, bookCoverUtil);
        SyncDocumentBase.fromDocument(book, syncBook);

        // Filename [, folder][, checksum]
        syncBook.filename = book.fileName;
        if (book.folder == null) {
            Log.w("NULL", "Null folder path for " + book.getName2());
        }
        if (!remoteFolder.endsWith("/")) {
            remoteFolder = remoteFolder + "/";
        }
        String folder = "root://";
        if (book.folder != null) {
            folder = pathInterpreter.toDisplay(book.folder).replace(remoteFolder, "root://");
            if (folder.equals("root:///")) folder = "root://";
        }
        syncBook.folder = folder;
        syncBook.setChecksum(book.getMd5());

        // Optional info
        syncBook.isbn = book.format;
        syncBook.nbPages = book.pageCount;
        syncBook.lastReadPage = book.currentPage;
        syncBook.summary = book.summary;
        syncBook.size = book.getSize();
        syncBook.drm = book.getDrm().id;
        syncBook.hasCopyright = book.drmLoaded;
        syncBook.recommendation = book.licensed;

        // Adobe info
        syncBook.adeptId = book.drmKey;
        syncBook.drmVendor = book.drmDeviceId;
        syncBook.drmAccount = book.drmLicenseId;

        // new SyncInfo
        syncBook.fileIdentifier = book.identifier;
        syncBook.fileMetadata = book.getData();
        syncBook.downloadFromBookstoreUrl = book.publisherName;
        syncBook.refInStore = book.rights;
        return syncBook;
    }

    public void onDeleted(BookInfos book) {
        super.onDeleted(book);

        // After the base deletion, each annotation of the book is set to LOCAL and prepared, and
        // only then is its synchro entry fetched and deleted.
        List<Annotation> deletedAnnotations = annotationSynchroService.getAnnotationsForBook(book);
        for (Annotation annotation : deletedAnnotations) {
            annotation.syncState = SynchroState.LOCAL;
            annotationSynchroService.prepareDocument(annotation);
            Synchro synchro = annotationSynchroService.getSynchro(annotation);
            annotationSynchroService.deleteSynchro(synchro);
        }
    }
}
