/*
 * Decrements the snapshot counter once the viewport has moved and passes the jump flag on
 * unchanged. This balances the increment ViewportWillMoveRunnable makes with the same flag.
 */
package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * The viewport has moved; after a jump the screenshot shown meanwhile goes.
 */
public final class ViewportDidMoveRunnable implements Runnable {
    public final Epub3JavaCallbacks callbacks;
    public final boolean jump;

    public ViewportDidMoveRunnable(Epub3JavaCallbacks callbacks, boolean jump) {
        this.callbacks = callbacks;
        this.jump = jump;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.decrement("onViewportDidMove", jump, SnapshotCounter.EventTriggered.NONE);
        }
    }
}
