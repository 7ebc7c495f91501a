package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * A content document is about to be rendered: the current page stays shown (as a screenshot) until it is.
 */
public final class ContentWillRenderRunnable implements Runnable {
    public final Epub3JavaCallbacks callbacks;

    public ContentWillRenderRunnable(Epub3JavaCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.increment("onContentWillRender", true, SnapshotCounter.EventTriggered.NONE);
        }
    }
}
