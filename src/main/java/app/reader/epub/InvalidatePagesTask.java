/*
 * Redraws the reader's pages, first dropping cached page models and refreshing progress when a
 * reload is requested.
 */
package app.reader.epub;

public final class InvalidatePagesTask implements Runnable {
    public final AbstractBookReader presenter;
    public final boolean needsReload;

    public InvalidatePagesTask(AbstractBookReader abstractBookReader, boolean z) {
        this.presenter = abstractBookReader;
        this.needsReload = z;
    }

    public final void run() {
        AbstractBookReader abstractBookReader = this.presenter;
        if (this.needsReload) {
            // Clearing the cache before invalidating makes the redraw render pages again instead
            // of reusing stale models.
            abstractBookReader.pageController.pageCache.clear();
            abstractBookReader.host.updateProgress();
        }
        abstractBookReader.host.getReaderView().invalidatePages(false);
    }
}
