package app.reader.epub;

import app.io.NoOpRunnable;
import app.reader.render.TouchInfo;

import com.hw.cookie.ebookreader.model.LinkInfo;

/**
 * Runs on the UI thread when a touched link is followed: the touch gets the same feedback as
 * any other touch, before the reader thread moves to the link's target.
 */
public final class SelectLinkTask implements Runnable {
    public final AbstractBookReader presenter;
    public final TouchInfo touchInfo;
    public final LinkInfo linkInfo;

    public SelectLinkTask(AbstractBookReader presenter, TouchInfo touchInfo, LinkInfo linkInfo) {
        this.presenter = presenter;
        this.touchInfo = touchInfo;
        this.linkInfo = linkInfo;
    }

    public final void run() {
        presenter.showTouchFeedback(touchInfo, NoOpRunnable.INSTANCE);
    }
}
