package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * The viewport is about to move; a jump to another page keeps the current page shown until it is done.
 */
public final class ViewportWillMoveRunnable implements Runnable {
    public final Epub3JavaCallbacks callbacks;
    public final boolean jump;

    public ViewportWillMoveRunnable(Epub3JavaCallbacks callbacks, boolean jump) {
        this.callbacks = callbacks;
        this.jump = jump;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.increment("onViewportWillMove", jump, SnapshotCounter.EventTriggered.NONE);
        }
    }
}
