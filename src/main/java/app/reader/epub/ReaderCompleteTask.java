package app.reader.epub;

/**
 * When the reader pauses before its view was ready, the reading state is still saved.
 */
public final class ReaderCompleteTask implements Runnable {
    public final AbstractBookReader presenter;

    public ReaderCompleteTask(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        this.presenter.saveStateIfNeededFromAsync();
    }
}
