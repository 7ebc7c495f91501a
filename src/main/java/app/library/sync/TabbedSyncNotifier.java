/*
 * Extends the sync notifier for a tabbed activity bound to one document type: it refreshes the
 * activity and its fragment when that type changes, and refreshes the navigation drawer when books
 * or annotations change.
 */
package app.library.sync;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.android.library.activities.TabbedActivity;

import app.sync2.SyncReport;

public class TabbedSyncNotifier extends SyncNotifier {

	public final TabbedActivity tabbedActivity;
	public final DocumentType documentType;

	public TabbedSyncNotifier(TabbedActivity tabbedActivity) {
		// The lifecycle listener is the activity's isFinishing method reference.
		super(tabbedActivity, tabbedActivity::isFinishing);
		this.tabbedActivity = tabbedActivity;
		// The document type is read once here, so a later change to the activity's type is not
		// seen by this notifier.
		this.documentType = tabbedActivity.getDocumentType();
	}

	@Override
	public void onDocumentSynchronized(DocumentType docType) {
		if (documentType == docType) {
			tabbedActivity.notifyDataSetChanged();
		}
	}

	@Override
	public void onReportUpdated(SyncReport syncReport) {
		// The base class runs first, so the notebook, library and home refresh flags are set
		// before this activity refreshes its own views.
		super.onReportUpdated(syncReport);

		if (syncReport.hasUpdates(documentType)) {
			tabbedActivity.refreshDisplay();
			tabbedActivity.refreshFragment();
		}
		if (syncReport.nbBookObjectsUpdated > 0 || syncReport.hasAnnotationUpdates()) {
			tabbedActivity.refreshNavDrawerInfos();
		}
	}

}
