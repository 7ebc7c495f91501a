/*
 * Sync notifier for a document details screen. It redraws the screen when a document finishes
 * synchronizing and when the sync report changes. It hands the base notifier a supplier of the
 * activity's finishing state.
 */
package app.library.sync;

import app.sync2.SyncReport;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.android.library.activities.DocumentInfosActivity;

public class DocumentInfosRefresher extends SyncNotifier {
    public final DocumentInfosActivity activity3;

    public DocumentInfosRefresher(final DocumentInfosActivity mnoActivity, final DocumentType documentType) {
        super(mnoActivity, () -> mnoActivity.isFinishing());
        this.activity3 = mnoActivity;
    }

    @Override
    public void onDocumentSynchronized(DocumentType documentType) {
        activity3.refreshDisplay();
    }

    @Override
    public void onReportUpdated(SyncReport syncReport) {
        // The base handling runs first, then the screen redraws.
        super.onReportUpdated(syncReport);
        activity3.refreshDisplay();
    }
}
