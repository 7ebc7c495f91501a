package app.reader.epub;

import app.reader.render.PageBitmap;

/**
 * Hands a loaded (or reused) page tile to the loader's listener, on the reader's task queue.
 */
public final class TileReadyTask implements Runnable {
    public final PageTileLoader loader;
    public final PageBitmap model;

    public TileReadyTask(PageTileLoader loader, PageBitmap model) {
        this.loader = loader;
        this.model = model;
    }

    public final void run() {
        PageTileLoader.PageTileListener listener = loader.listener;
        if (listener != null) {
            listener.onPageTileAdded(model);
        }
    }
}
