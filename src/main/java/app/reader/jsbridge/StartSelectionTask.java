package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * The reading system finished redrawing the page: the screenshot shown meanwhile goes.
 */
public final class StartSelectionTask implements Runnable {
    public final Epub3JavaCallbacks callbacks;

    public StartSelectionTask(Epub3JavaCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.decrement("redrawPageFinished", true, SnapshotCounter.EventTriggered.NONE);
        }
    }
}
