package app.reader.epub;

/**
 * Posted to the UI thread when a font size change starts: the page popup shows while the
 * pages are laid out again.
 */
public final class FontChangeTask implements Runnable {
    public final AbstractBookReader presenter;

    public FontChangeTask(AbstractBookReader presenter) {
        this.presenter = presenter;
    }

    public final void run() {
        presenter.getReaderView().showPopup();
    }
}
