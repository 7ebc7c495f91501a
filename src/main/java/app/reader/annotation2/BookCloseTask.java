package app.reader.annotation2;

import java.util.Objects;

/**
 * Deferred close step. When flushOnClose is false it only checks that the reader is non-null.
 */
public final class BookCloseTask implements Runnable {
    public final PageRenderer reader;
    public final boolean flushOnClose;

    @Override
    public final void run() {
        boolean flushOnClose = this.flushOnClose;
        Objects.requireNonNull(this.reader);

        // Only the flush path tells the reader view that the size changed, which redraws its pages.
        if (flushOnClose) {
            this.reader.host.onSizeChanged();
        }
    }

    public BookCloseTask(PageRenderer pageRenderer, boolean flushOnClose) {
        this.reader = pageRenderer;
        this.flushOnClose = flushOnClose;
    }
}
