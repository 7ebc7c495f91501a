package app.reader.epub3.abr;

public final class LoadPageRunnable implements Runnable {
    public final Epub3AbrPresenter presenter;
    public final String pageId;

    public LoadPageRunnable(Epub3AbrPresenter presenter, String pageId) {
        this.presenter = presenter;
        this.pageId = pageId;
    }

    @Override
    public final void run() {
        // The raw page id is shown as the toast text.
        this.presenter.host.showMessage(this.pageId);
        // Nothing here sets the flag back to true.
        this.presenter.annotationsReady = false;
    }
}
