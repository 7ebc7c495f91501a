package app.reader.epub;

/**
 * Closes the reader when the user cancels the LCP passphrase request.
 */
public final class PendingRunTask implements Runnable {
    public final AbstractBookReader presenter;

    public PendingRunTask(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        presenter.closeReader();
    }
}
