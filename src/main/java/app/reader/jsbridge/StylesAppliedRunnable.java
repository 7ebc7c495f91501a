package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * The reading system applied the styles the user changed: the screenshot shown meanwhile goes.
 */
public final class StylesAppliedRunnable implements Runnable {
    public final Epub3JavaCallbacks callbacks;

    public StylesAppliedRunnable(Epub3JavaCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.decrement("onStylesApplied", true, SnapshotCounter.EventTriggered.STYLES_CHANGED_BY_USER);
        }
    }
}
