/*
 * Sync notifier for the reader that keeps the base notification behaviour and also passes each
 * updated sync report on to the reader activity.
 */
package app.reader.annotation;

import app.cloud.sync2.SyncProgressDialog;
import app.library.sync.SyncNotifier;
import app.sync2.SyncReport;

import com.ixrovel.android.reader.activities.ReaderActivity;

public class ChunkReportListener extends SyncNotifier {
    public final ReaderActivity readerActivity;

    public ChunkReportListener(ReaderActivity readerActivity, SyncProgressDialog.LifecycleListener callback) {
        super(readerActivity, callback);
        this.readerActivity = readerActivity;
    }

    @Override // app.library.sync.SyncNotifier
    public void onReportUpdated(SyncReport syncReport) {
        // The base handling runs first, then the activity receives the same report.
        super.onReportUpdated(syncReport);
        this.readerActivity.onChunkProcessingReportChanged(syncReport);
    }
}
