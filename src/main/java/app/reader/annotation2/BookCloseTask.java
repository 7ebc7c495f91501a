package app.reader.annotation2;

import app.reader.epub.AbstractBookReader;

import java.util.Objects;

/**
 * Deferred close step. When flushOnClose is false it only checks that the reader is non-null.
 */
public final class BookCloseTask implements Runnable {
    public final PageRenderer reader;
    public final boolean flushOnClose;

    @Override
    public final void run() {
        AbstractBookReader reader2 = this.reader;
        boolean flushOnClose = this.flushOnClose;
        Objects.requireNonNull(reader2);

        // Only the flush path tells the reader view that the size changed, which redraws its pages.
        if (flushOnClose) {
            reader2.host.onSizeChanged();
        }
    }

    public BookCloseTask(PageRenderer pageRenderer, boolean flushOnClose) {
        this.reader = pageRenderer;
        this.flushOnClose = flushOnClose;
    }
}
