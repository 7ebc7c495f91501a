/*
 * Downloads or copies the book described by a BookRequest, imports it into the library and runs
 * the progress, error and success dialogs around that work. fetchAndImport subscribes to progress,
 * shows a progress dialog and runs DownloadCallable on an io thread. downloadBook fetches the
 * file, and for 301/302 answers or HTML landing pages it clears url-derived fields on the shared
 * bookRequest and calls itself again. onDownloadFinished passes a good result to runDownload,
 * which starts the import on an io thread and reports through onImportResult and
 * onDownloadSucceeded. bookRequest is mutated across these steps, so the filename and mimetype
 * chosen in one step drive buildLocalPath and the import in later ones.
 */
package app.download.task;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.ui.util.DrmErrorManager;
import app.eula.AppUtils;
import app.book.open.DialogHost;
import app.book.open.OpenBookUtil;
import app.documents.tasks.BookImporter;
import app.documents.tasks.BookRequest;
import app.documents.tasks.CreateBookInfosParams;
import app.documents.tasks.DropboxUrlPatterns;
import app.documents.tasks.StartableTask;
import app.reader.request.AppEnvironment;
import app.reader.request.OpenBookRequest;
import app.prefs.DefaultPrefsHolder;
import app.drm.service.DrmAccount;
import app.cover.CoverManager;
import app.sync.prefs.SyncBookSettings;
import app.io.zip.StringUtils;
import app.drm.bookinfo.DrmInfo2;
import app.drm.bookinfo.LazyDrmInfo;
import app.io.Pair2;
import app.network.DownloadResult;
import app.annotation.dao.BookDao;
import app.reader.model3.BookStore;
import app.annotation.BookSynchronizer;
import app.drm2.DrmProgressListener;
import app.cache.store.DocumentSynchroDao;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.mime.MimeType;
import app.mime.MimeTypeRegistry;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.common.base.Charsets;
import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DRMException;
import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.android.library.activities.WebViewActivity;
import com.ixrovel.android.library.services.ImportFailedException;
import com.ixrovel.android.library.services.UnsupportedFormatException;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;

import codec.NoteCodec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeaderValueParser;

public class DownloadBookTask extends StartableTask {

    /**
     * Set by showProgressDialog and swapped by updateProgress when a total size arrives. It is
     * null until showProgressDialog runs on the main thread.
     */
    public MaterialDialog progressDialog;
    public final MnoHttpClient httpClient;
    /**
     * PENDING from the constructor and FINISHED at the end of onDownloadFinished, whichever branch
     * that method takes.
     */
    public AsyncTask.Status status;
    public final BookariApplication application;
    /**
     * Options read by the import and success steps: reuseExisting, bookId, openBookAfterImport,
     * message, readerSdk and success.
     */
    public final DownloadState state;
    public final BookImporter bookImporter;
    /**
     * Shared and mutable: url, filename, mimetype and contentLength are rewritten while the
     * download and import proceed.
     */
    public final BookRequest bookRequest;
    /**
     * Assigned by subscribeProgress, and publishProgress calls onNext on it, so subscribeProgress
     * has to run before the first progress event.
     */
    public io.reactivex.rxjava3.core.ObservableEmitter<Progress> progressPublisher;
    /**
     * Holds the FinishDownloadTask created by the latest runDownload call.
     */
    public FinishDownloadTask downloadSession;
    /**
     * Volatile because it is read by isCancelled from threads other than the one that sets it.
     */
    public volatile boolean cancelled;
    /**
     * Checked in onDownloadSucceeded to decide whether a cloud sync starts after the import.
     */
    public final SyncBookSettings syncPolicy;

    /**
     * Builds its own HTTP client and delegates to the three-argument constructor.
     */
    public DownloadBookTask(BookariApplication bookariApplication, BookRequest bookRequest2) {
        this(bookariApplication, MnoHttpClient.create(false, false, SSLFactoryMode.ACCEPT_ALL), bookRequest2);
    }

    /**
     * Takes the importer and the library's BookSynchronizer from the application and records a
     * download event tagged with the requested mimetype.
     */
    public DownloadBookTask(BookariApplication bookariApplication, MnoHttpClient mnoHttpClient, BookRequest bookRequest2) {
        application = bookariApplication;
        bookRequest = bookRequest2;
        bookImporter = bookariApplication.bookImporter;
        DefaultPrefsHolder prefsHolder = new DefaultPrefsHolder(bookariApplication.getPreferences());
        BookSynchronizer books = bookariApplication.libraryManager.bookSynchronizer;
        syncPolicy = new SyncBookSettings(prefsHolder, books);
        httpClient = mnoHttpClient;
        BookariApplication.trackEvent("Bookari", "Download", bookRequest2.mimetype);
        status = AsyncTask.Status.PENDING;
        state = new DownloadState();
    }

    /**
     * Moves the file into a "books" folder under the storage directory. buildLocalPath makes that
     * path unique and may add an extension. It returns the moved file, or the original file when
     * no name is known or the move throws IOException.
     */
    public final File moveToLibrary(String tag, File file) {
        String contentId = bookRequest.contentId;
        BookRequest bookRequest2 = bookRequest;
        // contentId takes priority over filename. For example, contentId "abc" with an epub
        // mimetype targets books/abc.epub, or a uniquified variant of it.
        String name = contentId != null ? contentId : bookRequest2.filename;
        if (name != null) {
            File destination = new File(buildLocalPath("books" + File.separator + name));
            StringBuilder append = new StringBuilder().append("    Trying to move '");
            StringBuilder append2 = append.append(file.getAbsolutePath()).append("' to: '").append(destination.getAbsolutePath());
            String sb = append2.append("'").toString();
            Log.i(tag, sb);
            try {
                FileUtils.moveFile(file, destination);
                file = destination;
            } catch (IOException e) {
                String err = e.getMessage();
            }
        } else {
            Log.w(tag, "    downloadedFilename est null");
            AppUtils.Helpers.reportThrowable(new RuntimeException("downloadedFilename est null"));
        }
        return file;
    }

    /**
     * Used only when no filename is known. It downloads to a temporary path, takes the name from
     * Content-Disposition or the URL, completes the extension or the mimetype, copies the data to
     * that name beside the temporary file, and returns the result with the final path.
     */
    public final Pair2<DownloadResult, String> downloadFromUrl(String bookUrl) {
        Uri uri = Uri.parse(bookUrl);
        // Built through buildLocalPath, so the temporary path is unique and may carry an extension
        // taken from the current mimetype.
        String tmpPath = buildLocalPath("example.download");
        String headerValue = null;
        MnoHttpClient.Request request = this.httpClient.newRequest(uri.toString());
        request.outputPath = tmpPath;
        request.listener = new DownloadBookProgressListener(this);
        DownloadResult downl = request.download();
        // Only the first header whose key matches "Content-Disposition" under StringUtils.areEqual
        // is used.
        Iterator<Map.Entry<String, String>> it = downl.headers.entrySet().iterator();
        while (true) {
            if (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (StringUtils.areEqual("Content-Disposition", entry.getKey())) {
                    headerValue = entry.getValue();
                    break;
                }
            } else {
                break;
            }
        }
        // Choose the local file name, then complete the name or the mimetype from each other
        BookRequest request2 = this.bookRequest;
        if (headerValue != null) {
            // A header such as attachment; filename="dir/book.epub" yields the parameter
            // "dir/book.epub", which fileNameOnly reduces to "book.epub".
            NameValuePair parameterByName = BasicHeaderValueParser.parseHeaderElement(headerValue, null)
                    .getParameterByName("filename");
            if (parameterByName != null) {
                request2.filename = fileNameOnly(parameterByName.getValue());
            }
        }
        // The URL's last path segment is tried only when the header gave no usable name. If both
        // fail, the filename stays null and the case is logged.
        if (request2.filename == null && (request2.filename = fileNameOnly(uri.getLastPathSegment())) == null) {
            Log.e("BookRequest", "Pas de nom \u00e0 donner \u00e0 ce fichier... " + uri.toString());
        }
        String mimetype = request2.mimetype;
        // With a known mimetype, the registry extension is appended unless the name already ends
        // with it. Without one, the mimetype is guessed from the name.
        if (mimetype != null) {
            MimeType mimeType = MimeTypeRegistry.getMimeType(mimetype);
            if (mimeType != null) {
                String extension = mimeType.getExtension();
                if (!request2.filename.endsWith(extension)) {
                    request2.filename = request2.filename + extension;
                }
            }
        } else {
            request2.mimetype = this.application.bookImporter.getMimetypeFromFilename(request2.filename);
        }
        File tmpFile = new File(tmpPath);
        // The final file sits in the same directory as the temporary one and is named by
        // bookRequest.filename.
        File finalFile = new File(tmpFile.getParentFile(), this.bookRequest.filename);
        try {
            // The temporary file is deleted in finally whether or not the copy worked. After a
            // failed copy, the returned path can name a missing file, whose length 0 makes
            // downloadBook report SC_NO_CONTENT.
            FileUtils.copyFile(tmpFile, finalFile, true);
        } catch (IOException ioe) {
            Log.e("DownloadBookTask", "" + ioe.getMessage(), ioe);
        } finally {
            FileUtils.deleteQuietly(tmpFile);
        }
        return new Pair2<>(downl, finalFile.getAbsolutePath());
    }

    /**
     * Keeps only the last path element and rejects empty, "." and "..". For example, "../x/a.pdf"
     * gives "a.pdf", "a/.." gives null, and null gives null.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        return base.isEmpty() || ".".equals(base) || "..".equals(base) ? null : base;
    }

    /**
     * Runs after the download. The progress dialog is always dismissed first, and nothing else
     * happens when the task is cancelled or the hosting Activity is finishing.
     */
    public void onDownloadFinished(Pair2<File, DownloadResult> pair, DialogHost dialogManager) {
        // Dismiss dialog box
        dismissProgressDialog(dialogManager);
        Context context = dialogManager.getContext();
        boolean isFinishing = isCancelled() || (context instanceof Activity && ((Activity) context).isFinishing());
        if (!isFinishing) {
            // Import starts only when there is a file, a result and a success flag.
            if (pair != null && pair.first != null && pair.second != null && (pair.second).success) {
                runDownload(pair, dialogManager);
            } else {
                // handleHtmlPage sets linkToHtmlPage when it finds no file link. That page then
                // opens in WebViewActivity with the internal web client, and the current Activity
                // is finished.
                if (pair != null && pair.second != null && (pair.second).linkToHtmlPage != null) {
                    Context ctx = dialogManager.getContext();
                    Intent intent = WebViewActivity.createIntent(ctx, (pair.second).linkToHtmlPage, null, false);
                    intent.putExtra("INTERNAL_WEBCLIENT", true);
                    ctx.startActivity(intent);
                    if (ctx instanceof Activity) {
                        ((Activity) ctx).finish();
                    }
                } else if (!StringUtils.areEqual(Mimetypes.LCPL.mimetype, bookRequest.mimetype)) {
                    showDownloadError(dialogManager);
                }
            }
        }
        status = AsyncTask.Status.FINISHED;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public DrmProgressListener getDrmContext() {
        return null;
    }

    public void onDrmError(DRMErrorType dRMErrorType, Context context) {
    }

    public void onImportFailed(ImportFailedException importFailedException, Context context) {
    }

    /**
     * Converts bytes to KiB by integer division. For example, 1536000 of 3072000 bytes is
     * published as 1500 of 3000, the unit showProgressDialog uses for its maximum.
     */
    public void onDownloadProgress(int absoluteValue, int total) {
        publishProgress(new Progress(absoluteValue / 1024, total / 1024));
    }

    public void onBookImported(BookInfos book) {
    }

    public void onBeforeImport(Context context) {
    }

    public void onPrepareDialog(DialogHost dialogManager) {
    }

    /**
     * Closes any visible progress dialog, then shows a non-cancelable error whose close button
     * goes to ErrorDialogCloseListener.
     */
    public void showDownloadError(DialogHost dialogManager) {
        if (progressDialog != null && progressDialog.isShowing()) {
            AppUtils.Helpers.dismissDialog(dialogManager, progressDialog);
        }
        AppUtils.Helpers.showBuilderOnUi(dialogManager,
                AppUtils.Helpers.createDialogBuilder(dialogManager.getContext()).setTitle(R.string.error).setMessage(R.string.downloading_error).setCancelable(false).setNeutralButton(R.string.close_label, new ErrorDialogCloseListener(this, dialogManager)));
    }

    public MaterialDialog createAddingDialog(Context context) {
        return AppUtils.Helpers.showProgressDialog(context, null, context.getString(R.string.adding_book), true, false);
    }

    /**
     * Joins the storage directory and name, rewrites the .epub.images and .epub.noimages suffixes,
     * adds the epub or pdf extension the mimetype requires, and returns a unique path. For
     * example, with directory "/s" and name "book.epub.images", the path becomes
     * "/s/book_images.epub", and an epub mimetype adds nothing because the extension is already
     * present.
     */
    public final String buildLocalPath(String name) {
        String booksDirectory = getBooksDirectory();
        String mimetype = this.bookRequest.mimetype;
        if (name == null) {
            name = "default.book";
        }
        // The separator is added only when the directory does not end with one and the name does
        // not start with one.
        String path = booksDirectory + ((booksDirectory.endsWith(File.separator) || name.startsWith(File.separator)) ? "" : File.separator) + name;
        if (path.endsWith(".epub.images")) {
            StringBuilder sb = new StringBuilder(path);
            path = sb.replace(path.lastIndexOf(".epub.images"), sb.length(), "_images.epub").toString();
        } else if (path.endsWith(".epub.noimages")) {
            StringBuilder sb2 = new StringBuilder(path);
            path = sb2.replace(path.lastIndexOf(".epub.noimages"), sb2.length(), "_noimages.epub").toString();
        }
        // Both Format.epubMimetype and "application/epub" count as epub.
        if (StringUtils.areEqual(Format.epubMimetype, mimetype) || StringUtils.areEqual("application/epub", mimetype)) {
            if (!StringUtils.hasExtension(path, Format.epubExtension)) {
                path = path + '.' + Format.epubExtension;
            }
        } else if (StringUtils.areEqual(Format.pdfMimetype, mimetype) && !StringUtils.hasExtension(path, Format.pdfExtension)) {
            path = path + '.' + Format.pdfExtension;
        }
        return AppUtils.Helpers.uniqueFilePath(path);
    }

    /**
     * Returns (file, result) on success or (null, result) on failure, and any exception becomes
     * DownloadResult.failure() instead of propagating. There are three routes: a file: URL is used
     * in place, a known filename is fetched to buildLocalPath, and an unknown filename goes
     * through downloadFromUrl plus the redirect and HTML checks.
     */
    public Pair2<File, DownloadResult> downloadBook(DialogHost dialogManager) {
        try {
            String url = this.bookRequest.url;
            Uri uri = Uri.parse(url);
            boolean isFile = StringUtils.areEqual(uri.getScheme(), "file");
            if (isFile) {
                // For file: URLs the name comes from the last path segment. When that exists, the
                // file is used where it is, with no copy and no move into the library.
                this.bookRequest.filename = uri.getLastPathSegment();
            }
            DownloadResult downloadResult;
            String localFilePath;
            if (this.bookRequest.filename != null) {
                if (isFile) {
                    localFilePath = uri.getPath();
                    downloadResult = DownloadResult.success();
                } else {
                    localFilePath = buildLocalPath(this.bookRequest.filename);
                    downloadResult = copyOrDownload(url, localFilePath);
                }
            } else {
                Pair2<DownloadResult, String> downloadResultAndFile = downloadFromUrl(url);
                downloadResult = downloadResultAndFile.first;
                localFilePath = downloadResultAndFile.second;
                String s = "HTTP result.headers: " + downloadResult.headers;
                String status = downloadResult.headers.get("Status");
                // A 301 or 302 Status header restarts the whole method with the Location URL.
                // mimetype and filename are cleared first so they are derived again for the new
                // target.
                if (status != null && (status.startsWith("301") || status.startsWith("302"))) {
                    // get next step URL to download the book
                    url = downloadResult.headers.get("Location");
                    this.bookRequest.url = url;
                    this.bookRequest.mimetype = null;
                    this.bookRequest.filename = null;
                    return downloadBook(dialogManager);
                }
                if (!downloadResult.success) {
                    return new Pair2<>(null, downloadResult);
                }
                Map<String, String> downloadResultHeaders = downloadResult.headers;
                // An HTML response is treated as a landing page that may link to the real file.
                if (downloadResultHeaders.containsKey("Content-Type")
                        && StringUtils.startsWithIgnoreCase(downloadResultHeaders.get("Content-Type"), "text/html")) {
                    return handleHtmlPage(localFilePath, dialogManager);
                }
            }
            File targetFile = new File(localFilePath);
            targetFile.getAbsolutePath();
            targetFile.length();
            // A missing or empty local file is reported as a 204 failure.
            if (targetFile.length() == 0L) {
                Log.i("DownloadBookTask-downloadBook", "    Error when opening " + localFilePath + ", local file length: " + targetFile.length());
                return new Pair2<>(null, DownloadResult.failureWithStatus(HttpStatus.SC_NO_CONTENT));
            }
            // Only downloaded files are moved into the books folder, while file: sources keep
            // their own path.
            File resultFile = isFile ? targetFile : moveToLibrary("DownloadBookTask-downloadBook", targetFile);
            return new Pair2<>(resultFile, downloadResult);
        } catch (Exception e) {
            Log.e("DownloadBookTask-downloadBook", "" + e.getMessage(), e);
            return new Pair2<>(null, DownloadResult.failure());
        }
    }

    /**
     * Looks in a downloaded HTML page for a link to the actual file and downloads it.
     */
    public final Pair2<File, DownloadResult> handleHtmlPage(String localFilePath, DialogHost dialogManager) throws IOException {
        String readAll;
        // Reads the whole saved page as UTF-8 text so the URL patterns can search it.
        try (FileInputStream in = new FileInputStream(localFilePath)) {
            readAll = IOUtils.toString(in, Charsets.UTF_8);
        }
        String fileUrl = null;
        // Prefixes are tried in the order of DROPBOX_PREFIXES, and group 1 of the first pattern
        // that matches becomes the file URL.
        for (String linkPattern : DropboxUrlPatterns.DROPBOX_PREFIXES) {
            Matcher matcher = DropboxUrlPatterns.URL_PATTERNS.get(linkPattern).matcher(readAll);
            if (matcher.find()) {
                fileUrl = matcher.group(1);
                break;
            }
        }
        // With no link, the failure carries the page URL so onDownloadFinished can open it in a
        // web view.
        if (fileUrl == null) {
            DownloadResult result = DownloadResult.failure();
            result.linkToHtmlPage = this.bookRequest.url;
            return new Pair2<>(null, result);
        }
        // Retries with the extracted URL and a fresh name and type after deleting the saved page.
        this.bookRequest.url = fileUrl;
        this.bookRequest.mimetype = null;
        this.bookRequest.filename = null;
        FileUtils.deleteQuietly(new File(localFilePath));
        return downloadBook(dialogManager);
    }

    /**
     * For a file: URL, copies the source to localFilePath, and the finally block deletes the
     * source unless Format.isAcsmFile says it is an ACSM file, even after a failed copy. Other
     * URLs are downloaded over HTTP with progress reporting. Cover images in doImportInBackground
     * also use this method.
     */
    public final DownloadResult copyOrDownload(String url, String localFilePath) {
        Uri uri = Uri.parse(url);
        // copy local book if is a local file
        if ("file".equals(uri.getScheme())) {
            File tmpFile = new File(uri.getPath());
            try {
                FileUtils.copyFile(tmpFile, new File(localFilePath), true);
                return DownloadResult.success();
            } catch (IOException e) {
                Log.i("DownloadBookTask", "Problem when copying file to destination: " + e.getMessage(), e);
                return DownloadResult.failure();
            } finally {
                if (!Format.isAcsmFile(this.bookRequest.mimetype, tmpFile)) {
                    FileUtils.deleteQuietly(tmpFile);
                }
            }
        }
        MnoHttpClient.Request request = this.httpClient.newRequest(uri.toString());
        request.outputPath = localFilePath;
        request.listener = new DownloadBookProgressListener(this);
        return request.download();
    }

    public String getBooksDirectory() {
        return AppEnvironment.getInstance().getStorageDirectory();
    }

    /**
     * Stores the published total as contentLength and does nothing more when the total is not
     * positive or there is no dialog. The first time the dialog is indeterminate, it is recreated
     * as a determinate bar with that maximum. Values are in KiB, as sent by onDownloadProgress.
     */
    public void updateProgress(Progress progress, DialogHost dialogManager) {
        this.bookRequest.contentLength = progress.total;
        MaterialDialog progressDialog2 = this.progressDialog;
        if (progressDialog2 != null && bookRequest.contentLength > 0) {
            int contentLength = bookRequest.contentLength;
            MaterialDialog.Builder builder = progressDialog2.getBuilder();
            if (progressDialog2.isIndeterminateProgress()) {
                builder.progress(false, contentLength, false);
                AppUtils.Helpers.showDialogOnUi(dialogManager, this.progressDialog = AppUtils.Helpers.recreateProgressDialog(dialogManager, progressDialog2, true, false, contentLength), false);
            }
            this.progressDialog.setProgress(progress.absoluteValue);
            this.progressDialog.setMaxProgress(bookRequest.contentLength);
        }
    }

    /**
     * Turns the downloaded file into a saved library record and returns it. The record is either
     * an existing one found by path, the request's own BookInfos refreshed from the file, an
     * existing record for state.bookId with the same format, or a newly imported book. Response
     * headers can supply the mimetype, the file name, the title and the author.
     */
    public BookInfos doImportInBackground(Pair2<File, DownloadResult> pair, DialogHost dialogManager) throws DRMException {
        BookInfos infos;
        String msg = "####### in doImportInBackground, Thread: " + Thread.currentThread();
        Map<String, String> headers = pair.second.headers;
        String mimetype = bookRequest.mimetype;
        File file = pair.first;
        // This early return skips every later step, including header metadata and saving.
        if (state.reuseExisting && file.exists()) {
            infos = application.libraryManager.bookSynchronizer.findByPath(file.getAbsolutePath());
            if (infos != null) {
                return infos;
            }
        }
        // Content-Type is used only when the request had no mimetype, and the Filename header only
        // when it had no filename. If the rename fails, the old file is kept.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (mimetype == null && key.equals("Content-Type")) {
                mimetype = value;
            } else if (bookRequest.filename == null && key.equals("Filename")) {
                String headerName = fileNameOnly(value);
                if (headerName == null) {
                    continue;
                }
                File file1 = new File(file.getParentFile(), headerName);
                if (file.renameTo(file1)) {
                    file = file1;
                }
            }
        }
        Mimetypes acsm = Mimetypes.ACSM;
        // ACSM and mimetypes known to Format are kept, and any other value is replaced by the
        // format Format.forFileName derives from the file name.
        boolean isKnownMimetype = acsm.mimetype.equals(mimetype) || Format.forMimetype(mimetype) != null;
        if (!isKnownMimetype) {
            mimetype = Format.forFileName(file.getName()).name;
        }
        if (!bookImporter.isSupportedMimetype(mimetype)) {
            throw new UnsupportedFormatException(mimetype, file, application.getString(R.string.document_error_message_formatNotSupported));
        }
        onBeforeImport(dialogManager.getContext());
        // The state.bookId record is reused only when its format name equals the mimetype.
        // Otherwise the request's BookInfos or a fresh import is used.
        infos = application.libraryManager.bookSynchronizer.getDocumentById(state.bookId);
        if (infos == null || !StringUtils.areEqual(infos.getFormat().name, mimetype)) {
            BookInfos infos2 = this.bookRequest.bookInfos;
            // The DRM system for the record's current file opens it, the record is moved to the
            // returned file, its DRM info is resolved, and its metadata is filled from a partial
            // open. Without a matching DRM system, the record is taken as it is.
            if (infos2 != null) {
                // Move the requested book's file in place and refresh its DRM and metadata
                BookImporter importer = bookImporter;
                DrmProgressListener drmContext = getDrmContext();
                File bookFile = infos2.getFile();
                DrmAccount drmHandler = importer.drmSystemRegistry.findDrmSystemForFile(bookFile);
                if (drmHandler != null) {
                    CreateBookInfosParams params = drmHandler.openFile(bookFile, drmContext);
                    try {
                        infos2.moveFile(params.file.getAbsolutePath(), CoverManager.instance);
                    } catch (IOException e) {
                        Object[] args = new Object[0];
                        timber.log.Timber.e(e, "moveBookFileIfNeeded failed", args);
                        // A failed move is reported as a DRMException with
                        // FULFILL_FAILED_COULD_NOT_MOVE_FILE, so onImportResult treats it as a DRM
                        // error.
                        throw new DRMException(e, DRMErrorType.FULFILL_FAILED_COULD_NOT_MOVE_FILE, drmHandler.drm);
                    }
                    DrmInfo2 drmInfo;
                    DrmInfo2 fileDrmInfo = drmInfo = application.getDrmInfoResolver().getLazyDrmInfo(params.file, params.mimetype);
                    infos2.drm = ((LazyDrmInfo) drmInfo).resolve();
                    params.bookFileInfo = fileDrmInfo;
                    BookReader reader = importer.readerEngineProvider.createReaderForMimeType(params.mimetype, params.file.getAbsolutePath());
                    try {
                        // The reader is closed in finally even when tryOpen or fillBookInfos
                        // throws.
                        if (reader != null && reader.tryOpen(params.file.getAbsolutePath(), BookReader.OpenMode.PARTIAL).atLeast(BookReader.OpenMode.PARTIAL)) {
                            reader.fillBookInfos(infos2);
                        }
                    } finally {
                        if (reader != null) {
                            reader.close();
                        }
                    }
                    importer.updateBookInfosFromFileInfo(infos2, params.bookFileInfo, null, params);
                }
                infos = bookRequest.bookInfos;
            } else {
                boolean isAcsm = StringUtils.areEqual(mimetype, acsm.mimetype);
                // A new import gets the ACSM flag and the request's passphrase.
                infos = bookImporter.importBook(mimetype, file, true, getDrmContext(), isAcsm, bookRequest.passphrase);
            }
            if (infos == null) {
                throw new ImportFailedException(mimetype, file);
            }
            // The cover is best effort. On success the book files are uploaded and the cover is
            // marked as uploading, and any exception is only logged.
            try {
                String coverUrl = bookRequest.coverUrl;
                if (coverUrl != null && copyOrDownload(coverUrl, CoverManager.instance.getDefaultCoverFile(infos).getAbsolutePath()).success) {
                    BookSynchronizer bookSynchronizer = application.libraryManager.bookSynchronizer;
                    bookSynchronizer.uploadBookFiles(infos);
                    DocumentSynchroDao synchroDao = (BookDao) bookSynchronizer.storeDao;
                    synchroDao.markUploading(infos, CloudFileType.COVER);
                }
            } catch (Exception e) {
                Log.e("DownloadBookTask", "" + e.getMessage(), e);
            }
            // Non-empty request fields override the imported metadata. The store id goes into
            // pageTotalHint and refInStore into rights.
            BookRequest bookRequest2 = bookRequest;
            String bookTitle = bookRequest2.title;
            if (StringUtils.isNotEmpty(bookTitle)) {
                infos.setTitle(bookTitle);
            }
            String bookSummary = bookRequest2.description;
            if (StringUtils.isNotEmpty(bookSummary)) {
                infos.setSummary(bookSummary);
            }
            String bookPublisher = bookRequest2.publisher;
            if (StringUtils.isNotEmpty(bookPublisher)) {
                infos.setPublisher(bookPublisher);
            }
            BookStore bookStore = bookRequest2.store;
            if (bookStore != null) {
                infos.pageTotalHint = bookStore.id;
            }
            String refInStore = bookRequest2.refInStore;
            if (StringUtils.isNotEmpty(refInStore)) {
                infos.rights = refInStore;
            }
            List<String> authors = bookRequest2.authors;
            Iterable iterable = Collections.emptyList();
            if (authors == null) {
                authors = (List<String>) iterable;
            }
            // Authors are added alongside existing ones, and a null list counts as empty.
            for (String value2 : authors) {
                infos.addMetadata(Metadata2.create(TypeMetadata.AUTHOR, value2));
            }
            // Size and MD5 are set only when the file still exists.
            if (file.exists()) {
                infos.size = file.length();
                infos.getMd5();
            }
            this.application.libraryManager.bookSynchronizer.saveDocument(infos);
        } else {
            // The matching existing record is pointed at the new file and marked present. If it
            // was REMOTE, it becomes PENDING_SYNC and its files are uploaded.
            infos.setFilePath(file.getAbsolutePath());
            infos.size = file.length();
            infos.computeMd5();
            infos.fileMissing = false;
            if (infos.getSynchroState() == SynchroState.REMOTE) {
                infos.setSynchroState(SynchroState.PENDING_SYNC);
                BookSynchronizer bookSynchronizer2 = this.application.libraryManager.bookSynchronizer;
                bookSynchronizer2.uploadBookFiles(infos);
            }
        }
        String msg2 = "####### in doImportInBackground, mimetype: " + mimetype + ", book: " + infos;
        onBookImported(infos);
        // Only non-file downloads record their URL in publisherName.
        if (!StringUtils.areEqualIgnoreCase(Uri.parse(bookRequest.url).getScheme(), "file")) {
            // update publisherName with download url
            infos.publisherName = bookRequest.url;
        }
        // A Name header overrides any title set above. An Author header replaces all authors with
        // one, unlike the addMetadata calls that append.
        for (Map.Entry<String, String> entry2 : headers.entrySet()) {
            String key2 = entry2.getKey();
            String value3 = entry2.getValue();
            if (key2.equals("Name")) {
                infos.setTitle(value3);
            } else if (key2.equals("Author")) {
                TypeMetadata metadata = TypeMetadata.AUTHOR;
                infos.setMetadata(metadata, Collections.singleton(Metadata2.create(metadata, value3)));
            }
        }
        // Saved again so the header values persist, then the library is told to refresh.
        this.application.libraryManager.bookSynchronizer.saveDocument(infos);
        LibraryActivity.notifyMustRefresh();
        return infos;
    }

    /**
     * Dismisses the given dialog, then handles success first, then import failure, then DRM
     * errors. A null result with a NONE or missing DRM error triggers nothing further.
     */
    public void onImportResult(DialogHost dialogManager, DRMException dRMException, Dialog dialog, BookInfos bookInfos, Pair2<File, DownloadResult> pair, ImportFailedException importFailedException) {
        AppUtils.Helpers.dismissDialog(dialogManager, dialog);
        if (bookInfos != null) {
            onDownloadSucceeded(dialogManager, bookInfos);
        } else if (importFailedException != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                AppUtils.Helpers.dismissDialog(dialogManager, progressDialog);
            }
            AppUtils.Helpers.showBuilderOnUi(dialogManager, AppUtils.Helpers.createDialogBuilder(dialogManager.getContext()).setTitle(R.string.error).setMessage(importFailedException.getMessage()).setCancelable(false).setNeutralButton(R.string.close_label, new ImportErrorDialogListener(this, dialogManager)));
        } else if (dRMException != null && dRMException.getError() != DRMErrorType.NONE) {
            Log.i("DownloadBookTask", "DRM ERROR : " + dRMException.getError());
            onDrmError(dRMException.getError(), dialogManager.getContext());
            // When a login is required, a non-LCP DRM opens a login dialog whose
            // DownloadLoginCallback keeps the downloaded file. LCP gets nothing beyond onDrmError
            // here.
            if (dRMException.getError() == DRMErrorType.FULFILL_REQ_LOGIN_PASSWORD) {
                if (dRMException.getDrm() != DRM.LCP) {
                    DRMErrorType error = dRMException.getError();
                    File file = pair.first;
                    AppUtils.Helpers.createLoginDialogWithDefaults(dialogManager, DrmErrorManager.getMessage(application, error), DrmErrorManager.getTitle(application, error), null,
                            dialogManager.getContext().getString(R.string.ok_label),
                            dialogManager.getContext().getString(R.string.cancel_label), true, true, null, null,
                            null, null, new DownloadLoginCallback(this, file, dialogManager));
                    return;
                }
                return;
            }
            // Any other DRM error is shown with a retry callback and a cancel action.
            DrmErrorManager.showError(dialogManager, application, dRMException.getError(), new ImportRetryCallback(this, dialogManager), new ShowCancelDialogRunnable(this, dialogManager));
        }
    }

    /**
     * Posts the error task to the UI thread when the context is an Activity, and otherwise runs it
     * on the calling thread.
     */
    public final void reportError(Context context) {
        String string = context.getString(R.string.downloading_error);
        Runnable reportErrorTask = new ReportErrorRunnable(context, string);
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(reportErrorTask);
        } else {
            reportErrorTask.run();
        }
    }

    /**
     * Called from the download's progress listener, while updateProgress receives the event on the
     * main thread through subscribeProgress.
     */
    public void publishProgress(Progress progress) {
        String message = "publishProgress: " + progress;
        ((io.reactivex.rxjava3.core.ObservableEmitter) progressPublisher).onNext(progress);
    }

    /**
     * Stores a new session and starts CancelDownloadRunnable at once and then every second on the
     * computation scheduler. It posts ImportBookRunnable to the main thread and runs
     * ImportBookSupplier on an io thread. A result goes to session.finish on the main thread, and
     * errors go to ImportErrorConsumer.
     */
    public final void runDownload(Pair2<File, DownloadResult> pair, DialogHost dialogManager) {
        FinishDownloadTask session = new FinishDownloadTask(this, pair);
        downloadSession = session;
        session.disposable = io.reactivex.rxjava3.schedulers.Schedulers.computation().schedulePeriodicallyDirect(new CancelDownloadRunnable(session), 0L, 1000L, TimeUnit.MILLISECONDS);
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new ImportBookRunnable(session, dialogManager));
        ImportBookSupplier importBookCallable = new ImportBookSupplier(session, dialogManager);
        io.reactivex.rxjava3.core.Observable observable = io.reactivex.rxjava3.core.Observable.defer(importBookCallable);
        // Bound until the screen is destroyed: leaving it for a while doesn't cancel the import.
        Context host = dialogManager.getContext();
        // Binding happens only when the host has a loader and its context is a LifecycleProvider.
        if (dialogManager.getLoader() != null && host instanceof com.trello.rxlifecycle4.LifecycleProvider) {
            observable = observable.compose(((com.trello.rxlifecycle4.LifecycleProvider) host).bindUntilEvent(com.trello.rxlifecycle4.android.ActivityEvent.DESTROY));
        }
        io.reactivex.rxjava3.core.Observable scheduled = observable.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        scheduled.subscribe((io.reactivex.rxjava3.functions.Consumer<BookInfos>) bookInfo -> session.finish(dialogManager, bookInfo),
                new ImportErrorConsumer(session, dialogManager), Functions.EMPTY_ACTION);
    }

    /**
     * Starts a cloud sync when all books are synced and the subscription is valid. Then it either
     * opens the book, with an annotation at state.message when one is set, and finishes the host
     * if required, or shows a success dialog with open, close and library buttons that touching
     * outside does not dismiss.
     */
    public void onDownloadSucceeded(DialogHost dialogManager, BookInfos book) {
        Context ctx = dialogManager.getContext();
        if (syncPolicy.isSyncAllBooks() && application.libraryManager.cloudService.isSubscriptionValid()) {
            BackgroundSyncService.startSync(ctx, false, Collections.singleton(SyncServiceType.BOOKARI_CLOUD), false);
        }
        if (state.openBookAfterImport) {
            Annotation note = null;
            if (state.message != null) {
                note = NoteCodec.create();
                note.startPosition = state.message;
            }
            OpenBookUtil.openBook(OpenBookRequest.createWithAnnotation(dialogManager, book, MnoActivityType.WebStore, note, state.readerSdk));
            finishIfRequired(ctx);
            return;
        }
        Context context = dialogManager.getContext();
        ImportedBookDialogListener importedBookDialogListener = new ImportedBookDialogListener(this, dialogManager, book, context);
        AlertDialog.Builder title = AppUtils.Helpers.createDialogBuilder(context).setTitle(R.string.successful_download);
        Dialog dialog = title.setMessage(R.string.book_in_library).setPositiveButton(R.string.open_label, importedBookDialogListener).setNegativeButton(R.string.close_label, importedBookDialogListener).setNeutralButton(R.string.go_library, importedBookDialogListener).create();
        dialog.setOnCancelListener(new CancelDialogListener(this, context));
        dialog.setOnDismissListener(new DownloadDismissListener(this, context));
        dialog.setCanceledOnTouchOutside(false);
        AppUtils.Helpers.showDialogOnUi(dialogManager, dialog, false);
    }

    /**
     * contentId becomes the name moveToLibrary uses, and the mimetype is replaced only when the
     * name implies a known, different one.
     */
    public void setDownloadedFilename(String filename) {
        BookRequest bookRequest2 = this.bookRequest;
        bookRequest2.contentId = filename;
        Mimetypes mimetypes = Mimetypes.fromFilename(filename);
        if (mimetypes != Mimetypes.UNKNOWN && !StringUtils.areEqual(bookRequest2.mimetype, mimetypes.mimetype)) {
            StringBuilder sb = new StringBuilder();
            sb.append("setDownloadedFilename, update mimetype from : ").append(bookRequest2.mimetype).append(" to ");
            String sb2 = sb.append(mimetypes.mimetype).toString();
            Log.i("BookRequest", sb2);
            bookRequest2.mimetype = mimetypes.mimetype;
        }
    }

    public void dismissProgressDialog(DialogHost dialogHost) {
        AppUtils.Helpers.dismissDialog(dialogHost, progressDialog);
    }

    /**
     * The maximum is in KiB to match onDownloadProgress, and 100 is used when contentLength is -1.
     * Cancelling the dialog goes to ProgressCancelListener.
     */
    public void showProgressDialog(DialogHost dialogHost) {
        Context context = dialogHost.getContext();
        int contentLength = bookRequest.contentLength;
        int max = contentLength == -1 ? 100 : contentLength / 1024;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(context.getString(R.string.downloading_please_wait, ""));
        builder.progress(false, max, true);
        builder.cancelable(true);
        builder.canceledOnTouchOutside(true);
        builder.cancelListener(new ProgressCancelListener(this));
        builder.progressNumberFormat(context.getString(R.string.progress_number_format));
        AppUtils.Helpers.showDialogOnUi(dialogHost, this.progressDialog = builder.build(), false);
    }

    /** Hands the progress the download publishes to updateProgress, on the main thread. */
    public final void subscribeProgress(DialogHost dialogHost) {
        // Each call replaces progressPublisher with the emitter of the new subscription.
        io.reactivex.rxjava3.core.Observable.<Progress>create(emitter -> progressPublisher = emitter)
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(progress -> updateProgress(progress, dialogHost));
    }

    /**
     * The order matters: the progress subscription comes first so publishProgress has an emitter,
     * then the dialog is shown on the main thread, then DownloadCallable runs on io. Its consumers
     * share the AtomicReference with the callable.
     */
    public void fetchAndImport(DialogHost dialogHost) {
        subscribeProgress(dialogHost);
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> showProgressDialog(dialogHost));
        AtomicReference atomicReference = new AtomicReference<>();
        DownloadCallable downloadCallable = new DownloadCallable(this, atomicReference, dialogHost);
        io.reactivex.rxjava3.core.Observable.create(downloadCallable)
                .compose(dialogHost.getLoader())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DownloadSuccessConsumer(this, dialogHost), new DownloadErrorConsumer(this, atomicReference, dialogHost), new DownloadCompleteAction(this, atomicReference, dialogHost));
    }

    /**
     * Works like fetchAndImport but shows no progress dialog and has no subscribeOn, so the source
     * runs where it is subscribed unless the loader transformer changes that. The caller's
     * consumer is reached through BookInfosCompleteAction.
     */
    public void fetchBookInfos(@NonNull DialogHost dialogManager, @NonNull io.reactivex.rxjava3.functions.Consumer<BookInfos> consumer) {
        subscribeProgress(dialogManager);
        AtomicReference atomicReference = new AtomicReference<>();
        FetchBookInfosSupplier fetchBookInfosSupplier = new FetchBookInfosSupplier(this, dialogManager, atomicReference);
        io.reactivex.rxjava3.core.Observable.create(fetchBookInfosSupplier)
                .compose(dialogManager.getLoader())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BookInfosConsumer(this, dialogManager), BookInfosErrorConsumer.INSTANCE, new BookInfosCompleteAction(consumer, atomicReference));
    }

    /**
     * Acts only when state.success is set: an Activity is finished and a Service stopped, and any
     * other context is left alone.
     */
    public void finishIfRequired(Context ctx) {
        if (state.success) {
            if (ctx instanceof Activity) {
                ((Activity) ctx).finish();
            } else if (ctx instanceof Service) {
                ((Service) ctx).stopSelf();
            }
        }
    }
}
