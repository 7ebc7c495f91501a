package app.reader.jsbridge;

/**
 * The reading system has drawn the neighbouring page a drag asked to preview. When it could move
 * to that page, the next touch event settles the page turn (see ReadiumPageView.onTouchEvent).
 */
public final class PreviewPageFinishedRunnable implements Runnable {
    public final Epub3JavaCallbacks callbacks;
    public final boolean hasMovedPage;
    public final int pageIndex;

    public PreviewPageFinishedRunnable(Epub3JavaCallbacks callbacks, boolean hasMovedPage, int pageIndex) {
        this.callbacks = callbacks;
        this.hasMovedPage = hasMovedPage;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        callbacks.presenter.annotationsReady = hasMovedPage;
    }
}
