/*
 * When get() runs, it sets the reader view's crop and reflow flags for one book, then returns an
 * Observable that emits true once. All the work happens in get() itself, not when the returned
 * Observable is subscribed.
 */
package app.reader.actions;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;

public final class AnnotationFlagLoader implements io.reactivex.rxjava3.functions.Supplier<io.reactivex.rxjava3.core.Observable<Boolean>> {
    public final BaseReaderView readerView;
    public final BookInfos bookInfos;

    @Override
    public final io.reactivex.rxjava3.core.Observable<Boolean> get() {
        BaseReaderView baseReaderView = this.readerView;
        // Any path not ending in "epub", in any case, counts as crop mode. For example "Book.PDF"
        // gives cropMode true and reflow false, and "novel.EPUB" gives cropMode false and reflow
        // true.
        boolean cropMode = !this.bookInfos.getAbsolutePath2().toLowerCase().endsWith("epub");
        baseReaderView.cropMode = cropMode;
        baseReaderView.reflow = !cropMode;
        if (cropMode) {
            BookInfosStore store = baseReaderView.libraryServices.getBookInfosStore();
            ReaderSDK sdk = baseReaderView.getReaderSdk();
            Annotation lastDisplayOptions = ((BookSynchronizer) store).getLastDisplayOptions(this.bookInfos, sdk);
            // Saved options may turn reflow back on for a cropped book. Without them the flags set
            // above stay.
            if (!(lastDisplayOptions == null || lastDisplayOptions.source == null)) {
                // With PDFium, reflow is forced off on the saved options object itself.
                if (baseReaderView.getReaderSdk() == ReaderSDK.PDFIUM) {
                    lastDisplayOptions.source.reflow = false;
                }
                baseReaderView.reflow = lastDisplayOptions.source.reflow;
            }
        }
        return io.reactivex.rxjava3.core.Observable.just(Boolean.TRUE);
    }

    public AnnotationFlagLoader(BaseReaderView baseReaderView, BookInfos bookInfos) {
        this.readerView = baseReaderView;
        this.bookInfos = bookInfos;
    }
}
