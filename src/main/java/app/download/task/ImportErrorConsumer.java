package app.download.task;

import app.book.open.DialogHost;

/**
 * A failed import ends the session without a book; the stored DRM or import error is reported.
 */
public final class ImportErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Throwable> {
    public final FinishDownloadTask session;
    public final DialogHost host;

    public ImportErrorConsumer(FinishDownloadTask session, DialogHost host) {
        this.session = session;
        this.host = host;
    }

    @Override
    public final void accept(Throwable throwable) {
        timber.log.Timber.e(throwable, "import failed");
        session.finish(host, null);
    }
}
