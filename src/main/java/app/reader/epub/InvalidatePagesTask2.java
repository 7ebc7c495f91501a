package app.reader.epub;

/**
 * Before the layout changes, the view drops its pages and keeps its index on the current page.
 */
public final class InvalidatePagesTask2 implements Runnable {
    public final AbstractBookReader presenter;
    public final int currentPage;

    public InvalidatePagesTask2(AbstractBookReader presenter, int currentPage) {
        this.presenter = presenter;
        this.currentPage = currentPage;
    }

    public final void run() {
        presenter.getReaderView().invalidatePagesAndSetIndexTo(false, currentPage);
    }
}
