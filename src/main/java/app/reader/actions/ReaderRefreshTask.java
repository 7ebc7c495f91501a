/*
 * Posts a ReplayTtsRunnable for the reader view through the view's postUi method.
 */
package app.reader.actions;

public final class ReaderRefreshTask implements Runnable {

    public final BaseReaderView readerView;

    @Override
    public final void run() {
        this.readerView.postUi(new ReplayTtsRunnable(this.readerView));
    }

    public ReaderRefreshTask(BaseReaderView readerView) {
        this.readerView = readerView;
    }
}
