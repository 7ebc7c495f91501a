/*
 * Error handler of the BookInfos fetch: logs the throwable through Timber under a fixed message
 * and does not rethrow.
 */
package app.download.task;

public final class BookInfosErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    public static final BookInfosErrorConsumer INSTANCE = new BookInfosErrorConsumer();

    @Override
    public final void accept(Throwable throwable) {
        timber.log.Timber.e(throwable, "fetchBookInfos failed");
    }
}
