/*
 * Runnable that records a user style change on the owning ReaderJsApi's SnapshotCounter, tagging
 * it with the setStyles name and STYLES_CHANGED_BY_USER.
 */
package app.reader.epub.highlight;

import com.ixrovel.android.reader.views.readium.SnapshotCounter;

import kotlin.jvm.internal.Intrinsics;

public final class StylesChangedTask implements Runnable {
    public final ReaderJsApi owner;

    public StylesChangedTask(ReaderJsApi readerJsApi) {
        this.owner = readerJsApi;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ReaderJsApi this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        SnapshotCounter snapshotCounter = this$0.snapshotCounter;
        // The counter must be set here; ThemeApplyTask posts this task only when the counter is
        // non-null.
        Intrinsics.checkNotNull(snapshotCounter);
        snapshotCounter.increment(Intrinsics.stringPlus("MnoReadiumJsApi.", ("setStyles")), true, SnapshotCounter.EventTriggered.STYLES_CHANGED_BY_USER);
    }
}
