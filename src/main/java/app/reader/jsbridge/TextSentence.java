/*
 * Decrements the snapshot counter when a content document has rendered, balancing the increment
 * ContentWillRenderRunnable makes before rendering. With no counter set, nothing happens.
 */
package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * A content document has been rendered: the screenshot shown meanwhile goes.
 */
public final class TextSentence implements Runnable {
    public final Epub3JavaCallbacks callbacks;

    public TextSentence(Epub3JavaCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.decrement("onContentDidRender", true, SnapshotCounter.EventTriggered.NONE);
        }
    }
}
