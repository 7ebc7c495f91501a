package app.reader.jsbridge;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

/**
 * The reading system applied the settings the user changed: the screenshot shown meanwhile goes.
 */
public final class HighlightSelectionTask implements Runnable {
    public final Epub3JavaCallbacks callbacks;

    public HighlightSelectionTask(Epub3JavaCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        SnapshotCounter counter = this.callbacks.snapshotCounter;
        if (counter != null) {
            counter.decrement("onSettingsApplied", true, SnapshotCounter.EventTriggered.SETTINGS_SET_BY_USER);
        }
    }
}
