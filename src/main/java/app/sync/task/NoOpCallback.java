package app.sync.task;

import app.sync2.Callback2;
import app.sync.model2.SyncMetadata;

/**
 * Shared instance whose onResult only casts the result to SyncMetadata and otherwise ignores it.
 */
public final class NoOpCallback implements Callback2 {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void onResult(Object o) {
        SyncMetadata link = (SyncMetadata) o;
    }

}
