/*
 * Produces the cover generation stream in two passes. First it scans every book and queues those
 * stored locally whose default cover file is not readable; then, for each queued book, it emits a
 * progress item and tries to open the file with an engine reader, generating a cover only when the
 * reader opens it completely. Both loops check the controller's started flag after each book and
 * complete the stream early when it is set.
 */
package app.library.background;

import android.util.Log;

import app.annotation.BookInfosStore;
import app.cover.CoverManager;
import app.eula.AppUtils;
import app.io.FileTasks;
import app.reader2.EbookEngineProvider;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.BookInfos;

final public class CoverGenerationTask implements io.reactivex.rxjava3.core.ObservableOnSubscribe {

    public final CoverGenerationController owner;

    public CoverGenerationTask(CoverGenerationController owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter e) {
        final CoverGenerationController owner = this.owner;
        for (BookInfos bookInfos : owner.allBooks) {
            // Books whose file is only in the cloud are never queued.
            if (!bookInfos.getSynchroState().isFileRemote() && !FileTasks.isReadable(CoverManager.instance.getDefaultCoverFile(bookInfos))) {
                Log.i("BookCoverTask", StringHelpers.newBuilder("ADDING ").append(bookInfos.getAbsolutePath2()).toString());
                owner.pendingBooks.add(bookInfos);
            }
            // Checked after every book, including ones not queued, so cancelling during the scan
            // ends the stream before any cover is generated.
            if (owner.isStarted()) {
                e.onComplete();
                return;
            }
        }

        int index = 0;
        for (BookInfos book : owner.pendingBooks) {
            // The item is emitted before the slow open and generation so the dialog names the book
            // being worked on; index is post-incremented, giving 0 for the first book.
            final CoverGenerationController.CoverProgress progress = new CoverGenerationController.CoverProgress(index++, book);
            e.onNext(progress);
            String message = "doInBackground, book: " + book;
            BookInfos bookInfos = book;

            String message2 = "generateBookCover, bookInfos: " + bookInfos;
            BookInfosStore bookService = owner.bookService;
            BookReader bookReader = EbookEngineProvider.getInstance().createReaderForPath(bookInfos.getAbsolutePath2());
            String message3 = "generateBookCover, bookReader " + bookReader;

            final timber.log.Timber.Tree logger = timber.log.Timber.asTree();
            logger.d(message3, new Object[0]);
            // When no reader is created for the path, the book is skipped and the loop moves on.
            if (bookReader != null) {
                BookReader.OpenMode openMode = bookReader.tryOpen(bookInfos.getAbsolutePath2(), BookReader.OpenMode.COMPLETE);
                logger.d("generateBookCover, openMode: " + openMode);
                // Any open mode other than COMPLETE skips cover generation for this book.
                if (openMode == BookReader.OpenMode.COMPLETE) {
                    AppUtils.Helpers.generateCover(bookInfos, bookReader, bookService);
                }
            }

            if (owner.isStarted()) {
                e.onComplete();
                return;
            }
        }

        // Final progress update without a book once every pending cover was handled
        e.onNext(new CoverGenerationController.CoverProgress(index, null));
        // The final item is emitted only when no cancel was seen; with three pending books its
        // index is 3, equal to the dialog maximum.
        e.onComplete();
    }
}
