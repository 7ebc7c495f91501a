/*
 * Links an activity to the sync dialog manager and turns sync reports into refresh requests:
 * annotation updates mark the notebook screen for refresh, book updates mark the library and home
 * screens. The constructor registers this object as the manager's listener, and sync errors show a
 * toast before the display is refreshed.
 */
package app.library.sync;

import android.widget.Toast;

import app.cloud.sync2.SyncDialogManager;
import app.cloud.sync2.SyncProgressDialog;
import app.documents.tasks.AndroidLibDataManager;
import app.sync2.SyncReport;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SyncNotifier implements SyncDialogManager.SyncDialogListener {

	/** Hosting activity. */
	public final MnoActivity activity;
	/** Sync dialog manager. */
	public SyncDialogManager syncHelper;

	public SyncNotifier(final MnoActivity activity, SyncProgressDialog.LifecycleListener listener) {
		super();
		this.activity = activity;
		// Passing this makes the manager call back onReportUpdated and onDocumentSynchronized on
		// this object.
		this.syncHelper = new SyncDialogManager(activity, activity, activity.getAppModel(), this, listener, false);
	}

	@Override
	public void onReportUpdated(final SyncReport chunkProcessingReport) {
        if (chunkProcessingReport.hasUpdates(DocumentType.ANNOTATION)) {
            NotebookActivity.notifyMustRefresh();
        }
        if (chunkProcessingReport.hasUpdates(DocumentType.BOOK)) {
            LibraryActivity.notifyMustRefresh();
            HomeActivity.notifyMustRefresh();
        }
	}

	/**
	 * Empty here; the tabbed subclass overrides it to react to its own document type.
	 */
	@Override
	public void onDocumentSynchronized(DocumentType documentType) {
	}

	public void showSyncError() {
		Toast.makeText(activity, R.string.sync_error, Toast.LENGTH_LONG).show();
		// When the data manager's cover cache flag is set the covers are flushed, otherwise the
		// display is refreshed; the cast requires getAppModel to return an AndroidLibDataManager.
		if (((AndroidLibDataManager) activity.getAppModel()).flushCoverCache) activity.flushCoversIfNeeded();
		else activity.refreshDisplay();
	}

}
