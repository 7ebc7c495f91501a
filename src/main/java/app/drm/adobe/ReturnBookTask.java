/*
 * Deferred work for AdobeDrmProvider.openBook. On subscription it logs the book's license id and
 * returns the loan through the Adobe engine using the book's url. The resulting DRMErrorType is
 * emitted as a one-item Observable that FulfillResultConsumer reads.
 */
package app.drm.adobe;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.Objects;

public final class ReturnBookTask implements io.reactivex.rxjava3.functions.Supplier {
    public final AdobeDrmProvider delegate;
    public final BookInfos book;

    @Override
    public final Object get() {
        Objects.requireNonNull(this.delegate);
        String message = "RETURNING BOOK, account: " + this.book.drmLicenseId;
        Object[] args = new Object[0];
        timber.log.Timber.d(message, args);
        // Blocks on the engine call; openBook subscribes this on the io scheduler.
        return io.reactivex.rxjava3.core.Observable.just(com.hw.cookie.ebookreader.engine.adobe.AdobeDRM.returnLoan(this.book.url));
    }

    public ReturnBookTask(AdobeDrmProvider adobeDrmProvider, BookInfos bookInfos) {
        this.delegate = adobeDrmProvider;
        this.book = bookInfos;
    }
}
