/*
 * Runs on a background executor and replaces the owning client's pending-download list with the
 * books currently in the license store.
 */
package app.web.download;

public final class DownloadListRefresher implements Runnable {
    final DownloadWebClient owner;

    public DownloadListRefresher(DownloadWebClient downloadWebClient) {
        this.owner = downloadWebClient;
    }

    @Override
    public final void run() {
        this.owner.pendingDownloads = this.owner.application.licenseManager.getLicenseStore().getBooks();
    }
}
