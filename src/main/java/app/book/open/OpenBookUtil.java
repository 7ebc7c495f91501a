/*
 * Entry point for opening a book from an OpenBookRequest. openBook first checks that the book
 * manager's file is a readable zip, shows an alert for licensed books with no local file,
 * refreshes the format metadata and rejects unsupported mime types. It then defers
 * OpenBookDecisionSupplier onto the io scheduler behind the dialog manager's loader, and hands the
 * decision to OpenBookDecisionConsumer on the main thread, with OpenBookErrorHandler handling
 * failures. The supplier and consumer read this object's request and the services taken from the
 * application's library manager at construction. Static helpers repair a book's file name, pick
 * the reader activity for a ReaderSDK and build the reader Intent.
 */
package app.book.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.annotation.BookInfosStore;
import app.cloud.client.CloudService;
import app.cover.CoverManager;
import app.documents.tasks.AndroidLibDataManager;
import app.documents.tasks.BookImporter;
import app.drm.bookinfo.DrmInfoResolver;
import app.drm.service.DrmService;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.io.Pair2;
import app.io.zip.StringUtils;
import app.metadata.model.Format;
import app.metadata.model.Metadata2;
import app.reader.request.OpenBookRequest;
import app.reader2.EbookEngineProvider;
import app.util.text.StringHelpers;
import codec.NoteCodec;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.AdobeReaderActivity;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.library.services.readerengines.ReaderSDK;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.File;
import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class OpenBookUtil {

    public final OpenBookRequest openBookRequest;
    public final BookariApplication application;
    public final BookInfosStore documentService;
    public final DrmInfoResolver drmInfoResolver;
    public final DrmService bookCache;
    public final CloudService cloudService;

    /**
     * Captures the application instance and four services from its library manager once, so every
     * step of one open call uses the same instances.
     */
    public OpenBookUtil(OpenBookRequest openBookRequest) {
        this.openBookRequest = openBookRequest;
        application = BookariApplication.instance;
        AndroidLibDataManager libraryManager = application.libraryManager;
        documentService = libraryManager.bookSynchronizer;
        drmInfoResolver = libraryManager.cloudState;
        bookCache = libraryManager.drmRegistry;
        cloudService = libraryManager.cloudService;
    }

    /**
     * ReaderIntentRunnable stores the Intent in the AtomicReference, which is read once runAndWait
     * returns; if the runnable has not set it by then, null is returned.
     */
    public static Intent createReaderIntent(Context context, BookInfos book, ReaderSDK defaultReaderSDK, Annotation annotation) {
        AtomicReference<Intent> reference = new AtomicReference<>();
        AppUtils.Helpers.runAndWait(new ReaderIntentRunnable(book, defaultReaderSDK, context, annotation, reference));
        return reference.get();
    }

    /**
     * UNKNOWN, RMSDK and any value not listed map to the default reader activity, while PDFIUM and
     * READIUM get their own activities. readerSDK must be non-null, because switching on a null
     * enum throws NullPointerException.
     */
    public static Class<? extends Activity> getReaderActivityClass(ReaderSDK readerSDK) {
        String message = "getReaderActivity, readerSDK: " + readerSDK;
        timber.log.Timber.d(message, new Object[0]);
        switch (readerSDK) {
            case UNKNOWN:
            case RMSDK:
                return AdobeReaderActivity.class;
            case PDFIUM:
                return PdfiumReaderActivity.class;
            case READIUM:
                return ReadiumReaderActivity.class;
            default:
                return AdobeReaderActivity.class;
        }
    }

    /**
     * Makes the stored mime type and the file extension agree with the file's detected content.
     * When detection yields a different mime type than the stored FORMAT, the metadata is updated
     * and saved. An EPUB mime type forces an EPUB ending and a PDF one forces a PDF ending, after
     * stripping the other extension. The file is moved only when the path changed, and a failed
     * move is only logged.
     */
    public static void fixBookFileName(BookInfos book) {
        String originalFileName = book.getAbsolutePath2();
        String correctFileName = book.getAbsolutePath2();
        Metadata2 format = book.getFormat();

        // Without FORMAT metadata no detection happens and the path stays as it is; a null
        // detection result likewise changes nothing.
        if (format != null) {
            String oldMimetype = format.name;
            File bookFile = book.getFile();
            long t0 = System.currentTimeMillis();
            String newMimetype = Format.detectMimetype(bookFile);
            long t1 = System.currentTimeMillis();

            if (newMimetype != null) {
                // fix the mime type in the book
                if (!StringUtils.isEqual(oldMimetype, newMimetype)) {
                    book.setMetadataValue(TypeMetadata.FORMAT, newMimetype);
                    BookariApplication.instance.libraryManager.bookSynchronizer.saveDocument(book);
                }

                // Both the standard EPUB mime type and "application/epub" count as EPUB.
                // replaceExtension strips a trailing PDF extension in any case, so "Book.PDF"
                // becomes "Book" before the EPUB extension is added.
                if (StringUtils.isEqual(Format.epubMimetype, newMimetype) || StringUtils.isEqual("application/epub", newMimetype)) {
                    if (!StringUtils.endsWith(correctFileName, Format.epubExtension))
                        correctFileName = StringHelpers.concatCharBetween(replaceExtension(correctFileName, Format.pdfExtension), '.', Format.epubExtension);
                } else if (StringUtils.isEqual(Format.pdfMimetype, newMimetype)) {
                    if (!StringUtils.endsWith(correctFileName, Format.pdfExtension))
                        correctFileName = StringHelpers.concatCharBetween(replaceExtension(correctFileName, Format.epubExtension), '.', Format.pdfExtension);
                }
            }
        }

        if (!StringUtils.isEqual(originalFileName, correctFileName)) {
            try {
                book.moveFile(correctFileName, CoverManager.instance);
            } catch (IOException e) {
                Log.e("OpenBookUtil", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            }
        }
    }

    /**
     * Each call builds a fresh OpenBookUtil, so no state carries over between requests.
     */
    public static void openBook(OpenBookRequest openBookRequest) {
        new OpenBookUtil(openBookRequest).openBook();
    }

    private void openBook() {
        String message = "openBook: " + openBookRequest;
        final BookInfos book = openBookRequest.book;

        // A request without a book does nothing.
        if (book != null) {
            final String bookFileName = BookFileManager.bookFileName;
            File bookFile = BookFileManager.getInstance().bookFile;
            ZipFile zipFile = null;
            // Opening the book manager's file (not the requested book's file) as a ZipFile is a
            // readability probe only. On IOException the file is deleted quietly and extracted
            // again, and a zip that opens is closed right away.
            try {
                zipFile = new ZipFile(bookFile);
            } catch (IOException e) {
                // the book file is not a readable zip: delete it and extract it again
                org.apache.commons.io.FileUtils.deleteQuietly(bookFile);
                BookFileManager.getInstance().openOrExtractBook();
            } finally {
                int eof = org.apache.commons.io.IOUtils.EOF;
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignore) {
                }
            }

            // A licensed book with no local file stops here with the recommend alert, and no
            // decision stream is started.
            boolean mustShowAlertBeforeDownloading = book.licensed && !book.exists();
            if (mustShowAlertBeforeDownloading) {
                showRecommendAlert(book);
                return;
            }

            book.getCreated().getTime();

            // The engine-detected format is added as metadata, and the version is stored only when
            // it has text; a null pair or null format leaves the metadata unchanged.
            Pair2<Metadata2, String> formatAndVersion = AppUtils.Helpers.getFormatAndVersion(EbookEngineProvider.getInstance(), book);
            if (formatAndVersion != null && formatAndVersion.first != null) {
                Metadata2 format = formatAndVersion.first;
                String formatVersion = formatAndVersion.second;
                book.addMetadata(format);
                if (StringUtils.hasText(formatVersion)) {
                    book.setMetadataValue(TypeMetadata.FORMAT_VERSION, formatVersion);
                }
            }

            Objects.requireNonNull(NoteCodec.codec);
            BookImporter bookImporter = application.bookImporter;
            Metadata2 format = (Format) book.getFirstMetadata(TypeMetadata.FORMAT);
            // A missing FORMAT is checked as the empty string, and the book is rejected with the
            // format dialog when the importer does not support the mime type.
            if (!bookImporter.isSupportedMimetype(format != null ? format.name : "")) {
                showFormatNotSupportedDialog(book);
                return;
            }

            // defer runs the supplier only on subscription, so its file, DRM and network checks
            // run on the io scheduler. The loader transformer wraps the stream, and the consumer
            // and error handler run on the main thread, where the dialogs and activity launches
            // happen.
            io.reactivex.rxjava3.core.Observable.defer(new OpenBookDecisionSupplier(this, book))
                    .compose(openBookRequest.dialogManager.getLoader())
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new OpenBookDecisionConsumer(this, book), OpenBookErrorHandler.INSTANCE, Functions.EMPTY_ACTION);
        }
    }

    /**
     * The download button is added only when the book has a publisherName and NetworkUtils reports
     * a mobile connection, and that button opens publisherName as a URI in the web view. The
     * neutral button dismisses the dialog through the dialog manager.
     */
    private void showRecommendAlert(BookInfos book) {
        String message = "showRecommendAlert: " + book;

        OpenBookRequest request = openBookRequest;
        final BookInfos book2 = request.book;
        final String publisherName = book2.publisherName;
        final Context context = request.getContext();
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(context);
        builder.setTitle(R.string.book_file_must_be_downloaded_title);
        builder.setMessage(R.string.book_file_must_be_downloaded_message);
        builder.setCancelable(true);

        if (publisherName != null && NetworkUtils.instance.isMobileConnected()) {
            builder.setPositiveButton(R.string.download_now, new BookWebViewClickListener(context, publisherName, book2));
        }

        builder.setNeutralButton(R.string.cancel_label, new DismissDialogClickListener(request));
        AppUtils.Helpers.showBuilderOnUi(request.dialogManager, builder);
    }

    /**
     * Error dialog for mime types the importer does not support; its close button adds nothing
     * beyond the dialog's own dismissal.
     */
    private void showFormatNotSupportedDialog(BookInfos book) {
        String message = "showFormatNotSupportedDialog: " + book;

        OpenBookRequest request = openBookRequest;
        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(request.getContext());
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.document_error_message_formatNotSupported);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.close_label, CloseDialogClickListener.INSTANCE);
        AppUtils.Helpers.showBuilderOnUi(request.dialogManager, builder);
    }

    /**
     * Strips one trailing dot plus extension, ignoring case: ("a.PDF", "pdf") gives "a", while
     * "a.pdf.bak" is left unchanged. The extension is inserted into the pattern as regex text
     * rather than quoted literally.
     */
    public static String replaceExtension(String fileName, String extension) {
        return Pattern.compile("\\." + extension + "$", Pattern.CASE_INSENSITIVE).matcher(fileName).replaceAll("");
    }
}
