/*
 * Completion action of an Rx stream: when it runs, it reads the reference that the stream filled
 * and passes that value, possibly null, to the consumer.
 */
package app.download.task;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Hands the fetched BookInfos (null when none) to the caller's consumer.
 */
public final class BookInfosCompleteAction implements io.reactivex.rxjava3.functions.Action {
    public final io.reactivex.rxjava3.functions.Consumer<BookInfos> consumer;
    public final AtomicReference<BookInfos> result;

    public BookInfosCompleteAction(io.reactivex.rxjava3.functions.Consumer<BookInfos> consumer, AtomicReference<BookInfos> result) {
        this.consumer = consumer;
        this.result = result;
    }

    @Override
    public final void run() throws Throwable {
        // Reading here, not in the constructor, picks up whatever value was set while the stream
        // ran.
        consumer.accept(result.get());
    }
}
