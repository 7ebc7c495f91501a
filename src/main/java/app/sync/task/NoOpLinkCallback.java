package app.sync.task;

import app.sync2.Callback2;
import app.sync.model2.SyncLinkGuid;

/**
 * Shared instance whose onResult only casts the result to SyncLinkGuid and otherwise ignores it.
 */
public final class NoOpLinkCallback implements Callback2 {
    public static final NoOpLinkCallback INSTANCE = new NoOpLinkCallback();

    @Override
    public final void onResult(Object o) {
        SyncLinkGuid link = (SyncLinkGuid) o;
    }
}
