/*
 * Turns a book file into a library BookInfos record. importBook first lets a matching DRM account
 * unwrap the file. createBookInfosFromBook then settles the mimetype, copies the file to its
 * resolved location, and opens it with a reader engine to read metadata and DRM details,
 * optionally storing the book and generating its cover. updateBookInfosFromFileInfo fills
 * publisher, format, size and checksum and saves the document through the transaction template,
 * moving it into the cloud sync folder when every book is to be synced. getBookInfosFromFile
 * reuses a record already stored under the file's canonical path and imports only when none
 * exists.
 */
package app.documents.tasks;

import android.content.SharedPreferences;
import android.util.Log;

import app.annotation.BookSynchronizer;
import app.cloud.client.CloudService;
import app.cloud.sync.CloudSyncProvider;
import app.common.FileHelper;
import app.database.SqliteTemplate;
import app.reader3.ReaderController.ComputeTask;
import app.main.core.Marker;
import app.drm.bookinfo.DrmInfo2;
import app.drm.bookinfo.LazyDrmInfo;
import app.drm.service.DrmAccount;
import app.drm.service.DrmService;
import app.drm2.DrmProgressListener;
import app.eula.BookFileManager;
import app.eula.AppUtils;
import app.explorer.filesystem.FileSystemItem;
import app.io.Pair2;
import app.io.zip.StringUtils;
import app.library.document.Document2;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.mime.MimeTypeRegistry;
import app.prefs.DefaultPrefsHolder;
import app.reader2.EbookEngineProvider;
import app.progress.ProgressListener;
import app.sync.prefs.SyncBookSettings;
import app.ui.util.AndroidUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.drm.DrmFulfillmentProgress;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public class BookImporter {
    /**
     * DRM accounts taken from the application's library data manager, used both to find the
     * account that handles a file and to get the account for a given DRM.
     */
    public final DrmService drmSystemRegistry;
    /**
     * Must be the BookariApplication instance: the constructor and getBookDao cast it, and it also
     * supplies the synchronizer, the cloud service and the page renderer.
     */
    public final CloudSyncProvider serviceProvider;
    public final SyncBookSettings syncBookSettings;
    public final EbookEngineProvider readerEngineProvider;
    public final MimeTypeRegistry mimeTypeRegistry;
    /**
     * Cast to SqliteTemplate in updateBookInfosFromFileInfo; the final save runs through its
     * executeWithResult.
     */
    public final Marker transactionManager;

    public BookImporter(CloudSyncProvider serviceProvider, EbookEngineProvider readerEngineProvider,
                        MimeTypeRegistry mimetypesFileTypeMap, Marker transactionManager) {
        this.serviceProvider = serviceProvider;
        this.readerEngineProvider = readerEngineProvider;
        this.mimeTypeRegistry = mimetypesFileTypeMap;
        this.transactionManager = transactionManager;
        // The sync settings read the application's shared preferences and are tied to the
        // library's book synchronizer.
        SharedPreferences prefs = BookariApplication.instance.getPreferences();
        DefaultPrefsHolder prefsHolder = new DefaultPrefsHolder(prefs);
        AndroidLibDataManager libDataManager = ((BookariApplication) serviceProvider).libraryManager;
        this.syncBookSettings = new SyncBookSettings(prefsHolder, libDataManager.bookSynchronizer);
        this.drmSystemRegistry = libDataManager.drmRegistry;
    }

    /**
     * When the registry recognizes the file, the DRM account's openProtectedFile result replaces
     * the plain parameters used from then on. A DRMException is rethrown unless
     * importLicenseFileAsBookIfImportFails is set; in that case the file is registered as an ACSM
     * license entry carrying the exception's DRM. Returns null when the format cannot be detected
     * or the book cannot be opened.
     */
    public BookInfos importBook(
            String mimetype,
            File file,
            boolean saveCover,
            DrmProgressListener progressListener,
            boolean importLicenseFileAsBookIfImportFails,
            String passphrase
    ) throws DRMException {
        // DRM.UNKNOWN lets createBookInfosFromBook take the DRM detected from the file itself.
        CreateBookInfosParams createBookInfosParams = new CreateBookInfosParams(file, DRM.UNKNOWN, mimetype, null, null);
        DrmAccount findDrmSystemForFile = this.drmSystemRegistry.findDrmSystemForFile(file);
        if (findDrmSystemForFile != null) {
            try {
                createBookInfosParams = findDrmSystemForFile.openProtectedFile(file, progressListener, passphrase);
            } catch (DRMException de) {
                if (!importLicenseFileAsBookIfImportFails) {
                    throw de;
                }
                // The unmodified parameters are used here, so the license file itself is what gets
                // recorded.
                return createBookInfosForLicenseFile(createBookInfosParams, Mimetypes.ACSM, de.getDrm());
            }
        }
        if (progressListener != null) {
            // Download is reported as complete (100 of 100) before metadata is read, even when no
            // DRM step ran.
            progressListener.onProgress(DrmFulfillmentProgress.DOWNLOAD, 100.0d, 100.0d);
        }
        return createBookInfosFromBook(createBookInfosParams, saveCover);
    }

    /**
     * Returns null when no mimetype can be detected, when no reader exists for it, when the
     * canonical path is null, or when the reader cannot open the book and it is not LCP. The
     * reader is closed in every case.
     */
    public final BookInfos createBookInfosFromBook(CreateBookInfosParams createBookInfosParams, boolean saveCover) {
        String mimetype = createBookInfosParams.mimetype;
        File file = createBookInfosParams.file;
        timber.log.Timber.d("#### createBookInfosFromBook, mimetype = " + mimetype);
        if (mimetype == null) {
            mimetype = Format.detectMimetype(file);
            timber.log.Timber.d("#### createBookInfosFromBook, mimetype = " + mimetype);
            if (mimetype == null) {
                timber.log.Timber.d("#### createBookInfosFromBook, failed to open file: " + file.getAbsolutePath());
                return null;
            }
        }
        File bookFile = file;
        if (ReaderEngineProvider.isEpubMimeType(mimetype)) {
            String name = file.getName();
            if (!StringUtils.isEmpty(name) && name.indexOf('#') >= 0) {
                // '#' is replaced in EPUB file names; a numbered name is used if the new one is taken
                String fixedName = name.replace('#', '_');
                bookFile = new File(file.getParentFile(), fixedName);
                org.apache.commons.io.FilenameUtils.getName(fixedName);
                String baseName = fixedName.substring(org.apache.commons.io.FilenameUtils.indexOfLastSeparator(fixedName) + 1);
                String prefix = org.apache.commons.io.FilenameUtils.removeExtension(baseName);
                String extension = org.apache.commons.io.FilenameUtils.getExtension(fixedName);
                // Example: "My#Book.epub" becomes "My_Book.epub"; if that exists, "My_Book_2.epub"
                // is tried, then "My_Book_3.epub", until a free name is found. The original file
                // keeps its name because only the copy target changes.
                int index = 2;
                while (bookFile.exists()) {
                    bookFile = new File(file.getParentFile(), prefix + "_" + index + "." + extension);
                    index++;
                }
            }
        }
        File targetFile = AndroidUtils.resolveLegacyFile(bookFile);
        // The file is copied only when the resolved target is a different path and is either
        // missing or a different size. An existing target of the same length is reused as it is.
        // If the copy fails, the original file is used so the import can still go on.
        if (!StringUtils.areEqual(targetFile.getAbsolutePath(), file.getAbsolutePath())
                && (!targetFile.exists() || targetFile.length() != file.length())) {
            try {
                org.apache.commons.io.FileUtils.copyFile(file, targetFile);
            } catch (IOException e) {
                timber.log.Timber.e(e);
                targetFile = file;
            }
        }
        String path = FileHelper.canonicalPath(targetFile);
        final BookReader bookReader = readerEngineProvider.createReaderForMimeType(mimetype, path);
        if (bookReader == null) return null;
        getCloudService().getSubscription().getAccountUuid();
        if (path == null) {
            return null;
        }
        // DRM details are read lazily from the original file, not the copy. A DRM given in the
        // parameters wins over the detected one unless it is UNKNOWN, and the license id from the
        // parameters is used only when the file has no adept id.
        DrmInfo2 drmInfo = this.serviceProvider.getPageRenderer().getLazyDrmInfo(file, mimetype);
        DRM drm = createBookInfosParams.drm;
        if (drm == DRM.UNKNOWN) {
            drm = ((LazyDrmInfo) drmInfo).getDrm();
        }
        LazyDrmInfo lazyDrmInfo = (LazyDrmInfo) drmInfo;
        String adeptId = lazyDrmInfo.getAdeptId();
        if (adeptId == null) {
            adeptId = createBookInfosParams.drmLicenseId;
        }
        DrmInfo drmInfo2 = new DrmInfo(drm, null, null, adeptId);
        String bookFileName = BookFileManager.bookFileName;
        BookInfos bookInfos = bookFileName.equals(file.getName()) ? BookFileManager.getInstance().bookInfos : null;
        timber.log.Timber.d("#### 1. createBookInfosFromBook, book: " + bookInfos);
        // The reader is opened unless the file is the bundled book whose BookInfos BookFileManager
        // already holds; that instance goes straight to the update step.
        try {
        if (bookInfos == null) {
            final DrmAccount drmAccount = drmSystemRegistry.drmSystemFor(drmInfo2.getDrm());
            // The DRM account is told about the book at its canonical path before the open is
            // attempted.
            drmAccount.onBookOpened(bookReader, new File(path));
            BookReader.OpenMode openMode = bookReader.tryOpen(path, BookReader.OpenMode.COMPLETE);
            // Corrupted DRM info is passed to the account for adjustment, and its result sets the
            // DRM fields below.
            DrmInfo adjustedDrmInfo = drmInfo2.isCorrupted() ? drmAccount.adjustDrmInfo(drmInfo2) : drmInfo2;
            // A PARTIAL or COMPLETE open is enough to read the book's metadata.
            if (openMode.atLeast(BookReader.OpenMode.PARTIAL)) {
                bookInfos = bookReader.readBookInfos(path);
            } else if (drmAccount.drm == DRM.LCP) {
                // An LCP book that cannot be opened is still registered in the library
                File book = new File(path);
                Mimetypes mimetypes = Mimetypes.fromName(mimetype);
                // The placeholder is saved right away, but it still goes through the common block
                // below, which overwrites its DRM fields from adjustedDrmInfo.
                bookInfos = new BookInfos();
                bookInfos.setTitle(book.getName());
                bookInfos.setFilePath(book.getAbsolutePath());
                bookInfos.setFileFormat(Format.forMimetype(mimetypes.mimetype), null);
                bookInfos.drm = DRM.LCP;
                bookInfos.drmLicenseId = null;
                bookInfos.drmDeviceId = null;
                getBookSynchronizer().saveDocument(bookInfos);
            }
            if (bookInfos != null) {
                bookInfos.setMetadataValue(TypeMetadata.FORMAT, mimetype);
                bookInfos.created = new Date();
                bookInfos.drm = adjustedDrmInfo.getDrm();
                // This account, vendor and license-id field mapping matches the one in
                // updateBookInfosFromFileInfo; keep the two consistent.
                bookInfos.drmLicenseId = adjustedDrmInfo.getDrmAccount();
                bookInfos.drmDeviceId = adjustedDrmInfo.getDrmVendor();
                bookInfos.drmKey = adjustedDrmInfo.getDrmLicenseId();
                bookInfos.setCapture(lazyDrmInfo.getManifest());
                // A record already stored at the same path is reused instead of inserting a
                // duplicate. onDocumentSaved fires only for a new record, a cover is generated
                // only after a COMPLETE open, and the stored record becomes the result.
                if (saveCover) {
                    BookSynchronizer synchronizer = getBookSynchronizer();
                    BookInfos storedBook = synchronizer.findByPath(bookInfos.getAbsolutePath2());
                    if (storedBook == null) {
                        synchronizer.saveDocument(bookInfos);
                        storedBook = bookInfos;
                        synchronizer.onDocumentSaved(bookInfos);
                    }
                    BookSynchronizer coverSynchronizer = getBookSynchronizer();
                    if (openMode == BookReader.OpenMode.COMPLETE) {
                        AppUtils.Helpers.generateCover(storedBook, bookReader, coverSynchronizer);
                    }
                    bookInfos = storedBook;
                }
                try {
                    bookInfos.setMd5(bookInfos.computeMd5());
                } catch (Exception warn) {
                    // A checksum failure is logged and ignored so the import still succeeds.
                    timber.log.Timber.e(warn);
                }
            }
        }
        } finally {
            bookReader.close();
        }
        timber.log.Timber.d("#### 2. createBookInfosFromBook, book: " + bookInfos);
        // The lazy file info and the built DrmInfo go to the update step, which re-applies the DRM
        // fields if their DRM differs from the book's.
        if (bookInfos != null) return updateBookInfosFromFileInfo(bookInfos, drmInfo, drmInfo2, createBookInfosParams);
        return null;
    }

    /**
     * Builds a minimal record titled with the file name, with its format taken from the given
     * mimetype and its DRM ids cleared. It is saved directly, with no reader opened and no update
     * or sync step.
     */
    public final BookInfos createBookInfosForLicenseFile(CreateBookInfosParams createBookInfosParams, Mimetypes mimetypes, DRM drm) {
        BookInfos bookInfos = new BookInfos();
        bookInfos.setTitle(createBookInfosParams.file.getName());
        bookInfos.setFilePath(createBookInfosParams.file.getAbsolutePath());
        bookInfos.setFileFormat(Format.forMimetype(mimetypes.mimetype), null);
        bookInfos.drm = drm;
        bookInfos.drmLicenseId = null;
        bookInfos.drmDeviceId = null;
        getBookSynchronizer().saveDocument(bookInfos);
        return bookInfos;
    }

    /**
     * Imports with a detected mimetype, no progress listener, an empty passphrase and the license
     * fallback turned off, so DRM failures reach the caller. If detectMimetype finds nothing,
     * createBookInfosFromBook tries Format.detectMimetype.
     */
    public BookInfos getBookInfosFromFile(File file, boolean saveCover) throws DRMException {
        timber.log.Timber.d("#### getBookInfosFromFile -- file.getParentFile().getAbsolutePath() = " + file.getParentFile().getAbsolutePath());
        timber.log.Timber.d("### getBookInfosFromFile -- file.getName() = " + file.getName());
        BookInfos bookInfos = getBookSynchronizer().findByPath(FileHelper.canonicalPath(file));
        timber.log.Timber.d("getBookInfosFromFile: " + bookInfos);
        if (bookInfos == null) {
            bookInfos = importBook(detectMimetype(file), file, saveCover, null, false, "");
        }
        timber.log.Timber.d("#### <<<< getBookInfosFromFile, book = " + bookInfos);
        return bookInfos;
    }

    public BookSynchronizer getBookSynchronizer() {
        return this.serviceProvider.getSortOrder();
    }

    public app.annotation.dao.BookDao getBookDao() {
        return ((BookariApplication) this.serviceProvider).libraryManager.bookDao;
    }

    public CloudService getCloudService() {
        return this.serviceProvider.getReaderSettings();
    }

    public String getMimetypeFromFilename(String filename) {
        return this.mimeTypeRegistry.findMimeTypeName(filename);
    }

    /**
     * Returns the first registered mimetype whose matcher accepts the file, in the key iteration
     * order of the registry map, or null when none matches.
     */
    public String detectMimetype(File file) {
        Iterator<String> iterator = MimeTypeRegistry.mimeTypes.keySet().iterator();
        while (iterator.hasNext()) {
            String mimetype = iterator.next();
            if (MimeTypeRegistry.mimeTypes.get(mimetype).matchesFile(file)) {
                return mimetype;
            }
        }
        return null;
    }

    public boolean isSupportedMimetype(String mimetype) {
        return MimeTypeRegistry.getMimeType(mimetype) != null;
    }

    /**
     * A folder goes to walkDirectory at depth 0, and a single file is checked directly. Exceptions
     * and StackOverflowError are logged and swallowed, so newBooks keeps whatever was collected
     * before the failure.
     */
    public void searchBooks(Collection<FileSystemItem> newBooks, FileSystemItem directory, ProgressListener progressListener) {
        BookSearchWalker bookSearchWalker = new BookSearchWalker(this, newBooks, progressListener);
        try {
            if (directory.isFolder()) {
                bookSearchWalker.walkDirectory(directory, 0, newBooks);
            } else {
                bookSearchWalker.checkFile(directory, 0, newBooks);
            }
        } catch (Exception e2) {
            Log.e("BookSearchWalker", "" + e2.getMessage(), e2);
        } catch (StackOverflowError e3) {
            Log.e("BookSearchWalker", "" + e3.getMessage(), e3);
        }
    }

    /**
     * The DRM fields are overwritten only when the given DrmInfo's DRM differs from the book's.
     * Size and checksum are set only when the file exists, and a checksum supplied in the
     * parameters wins over getMd5. The record is then saved through executeWithResult, and the
     * library is asked to refresh even when the result is null.
     */
    public final BookInfos updateBookInfosFromFileInfo(BookInfos bookInfos, DrmInfo2 drmInfo2, DrmInfo drmInfo, CreateBookInfosParams createBookInfosParams) {
        timber.log.Timber.d("updateBookInfosFromBookFileInfo, before add: " + bookInfos.title);
        bookInfos.publisher = drmInfo2.getPublisher();
        bookInfos.setData(drmInfo2.getLicenseId());
        Pair2 formatAndVersion = AppUtils.Helpers.getFormatAndVersion(EbookEngineProvider.getInstance(), bookInfos);
        if (formatAndVersion != null) {
            bookInfos.setFileFormat((Metadata2) formatAndVersion.first, (String) formatAndVersion.second);
        }
        bookInfos.setCapture(drmInfo2.getManifest());
        if (drmInfo != null && drmInfo.getDrm() != bookInfos.getDrm()) {
            bookInfos.drm = drmInfo.getDrm();
            bookInfos.drmLicenseId = drmInfo.getDrmAccount();
            bookInfos.drmDeviceId = drmInfo.getDrmVendor();
            bookInfos.drmKey = drmInfo.getDrmLicenseId();
        }
        if (bookInfos.exists()) {
            bookInfos.size = bookInfos.getFile().length();
            if (StringUtils.isNotEmpty(createBookInfosParams.checksum)) {
                bookInfos.setMd5(createBookInfosParams.checksum);
            } else {
                bookInfos.getMd5();
            }
        }
        BookInfos result = (BookInfos) ((SqliteTemplate) this.transactionManager).executeWithResult(new ComputeTask() {
            @Override
            public Object compute() {
                return BookImporter.this.updateBookInfosFromBook(bookInfos);
            }
        });
        LibraryActivity.notifyMustRefresh();
        return result;
    }

    /**
     * Sync applies only when the sync-all-books setting and the cloud sync feature are both on.
     * When sync is off, or the book is already in the sync folder, the move is treated as done;
     * otherwise the result of the move attempt decides. The document is always prepared, but the
     * account UUID is set and the document updated only for synced books that are in the folder.
     * Example: with sync on, a book outside the folder and a failed move, the document is prepared
     * but gets no account UUID.
     */
    private Document2 updateBookInfosFromBook(BookInfos bookInfos) {
        CloudService cloudService = getCloudService();
        boolean syncEnabled = this.syncBookSettings.isSyncAllBooks() && cloudService.isSyncFeatureEnabled();
        BookSynchronizer synchronizer = getBookSynchronizer();
        Metadata2 syncFolder = synchronizer.metadataDao.findByName(TypeMetadata.FOLDER, cloudService.getSyncFolder());
        boolean moveBookToSyncFolder = (!syncEnabled || AppUtils.Helpers.isInSyncFolder(cloudService, bookInfos)) ? true : AppUtils.Helpers.moveBookToSyncFolder(bookInfos, synchronizer, syncFolder);
        Document2 savedBook = synchronizer.prepareDocument(bookInfos);
        if (syncEnabled && moveBookToSyncFolder) {
            savedBook.accountUuid = cloudService.getSubscription().getAccountUuid();
            synchronizer.updateDocuments(Collections.singleton((BookInfos) savedBook));
        }
        return savedBook;
    }
}
