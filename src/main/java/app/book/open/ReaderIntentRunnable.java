package app.book.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.documents.tasks.AndroidLibDataManager;
import app.eula.AppUtils;
import app.io.Pair2;
import app.library.document.Document2;
import app.metadata.model.Metadata2;
import app.reader2.EbookEngineProvider;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.AdobeReaderActivity;
import com.ixrovel.library.services.readerengines.ReaderEngineProvider;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class ReaderIntentRunnable implements Runnable {

    public final BookInfos book;
    public final ReaderSDK readerSDK;
    public final Context context;
    public final Annotation annotation;
    public final AtomicReference reference;

    public ReaderIntentRunnable(BookInfos book, ReaderSDK readerSDK, Context context, Annotation annotation, AtomicReference reference) {
        this.book = book;
        this.readerSDK = readerSDK;
        this.context = context;
        this.annotation = annotation;
        this.reference = reference;
    }

    @Override
    public final void run() {
        final BookInfos book = this.book;
        ReaderSDK readerSDK = this.readerSDK;
        final Context context = this.context;
        Annotation annotation = this.annotation;
        // Runs before format detection so that detection and the Intent both see the corrected
        // path and FORMAT.
        OpenBookUtil.fixBookFileName(book);
        Class<? extends Activity> cls;

        // An explicit SDK other than UNKNOWN is used as given, and detection is skipped.
        if (readerSDK != null && readerSDK != ReaderSDK.UNKNOWN) {
            cls = OpenBookUtil.getReaderActivityClass(readerSDK);
        } else {
            ReaderEngineProvider readerProvider = EbookEngineProvider.getInstance();
            Pair2<Metadata2, String> formatAndVersion = AppUtils.Helpers.getFormatAndVersion(readerProvider, book);
            if (formatAndVersion != null) {
                // The detected format and version are written to the book before resolveReaderSDK
                // reads them.
                book.setFileFormat(formatAndVersion.first, formatAndVersion.second);
                readerSDK = readerProvider.resolveReaderSDK(book);
                if (readerSDK == ReaderSDK.PDFIUM) {
                    File coverFile = AppUtils.Helpers.findCoverFile(book, BookariApplication.instance);
                    // The engine switch is considered only when a cover file exists on disk.
                    if (coverFile != null && coverFile.exists()) {
                        final AndroidLibDataManager service = BookariApplication.instance.libraryManager;
                        Document2 pdfDisplayOptions = service.bookSynchronizer.getLastDisplayOptions(book, ReaderSDK.PDFIUM);
                        Document2 epubDisplayOptions = service.bookSynchronizer.getLastDisplayOptions(book, ReaderSDK.READIUM);
                        // open with the engine that was used most recently
                        if (pdfDisplayOptions != null && epubDisplayOptions != null && pdfDisplayOptions.getLastUpdate().before(epubDisplayOptions.getLastUpdate())) {
                            readerSDK = ReaderSDK.READIUM;
                        }
                    }
                }
                cls = OpenBookUtil.getReaderActivityClass(readerSDK);
            } else {
                // When the format cannot be detected, the default reader activity is used.
                cls = AdobeReaderActivity.class;
            }
        }

        Intent intent = new Intent(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        if (annotation != null) {
            intent.putExtra("LOCATION", annotation.startPosition);
            intent.putExtra("ANNOTATION_OWNER_ID", annotation.accountUuid);
        }
        intent.setData(Uri.parse(StringHelpers.newBuilder("book://").append(book.documentId).toString()));
        // The result is passed back through the shared reference, because run() cannot return a
        // value.
        this.reference.set(intent);
    }
}
