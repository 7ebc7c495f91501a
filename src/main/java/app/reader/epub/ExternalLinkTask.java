package app.reader.epub;

import app.reader.render.TouchInfo;

/**
 * Opens the external link the engine reported for a touch (a video in the page or a URL), on
 * the UI thread.
 */
public final class ExternalLinkTask implements Runnable {
    public final AbstractBookReader presenter;
    public final TouchInfo touchInfo;
    public final String url;

    public ExternalLinkTask(AbstractBookReader presenter, TouchInfo touchInfo, String url) {
        this.presenter = presenter;
        this.touchInfo = touchInfo;
        this.url = url;
    }

    public final void run() {
        presenter.openLink(touchInfo, url);
    }
}
