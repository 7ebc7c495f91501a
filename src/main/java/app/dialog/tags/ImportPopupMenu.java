/*
 * Shows a balloon popup listing ways to bring books into the library and acts on the chosen entry.
 * show builds the menu from the states array, keeping only entries switched on, and registers this
 * object as each item's click listener. onClick then routes by view id to the explorer, folder
 * scan, catalogs or bookstore. The popup field holds the open menu; it is cleared on click and by
 * PopupDismissListener on dismissal.
 */
package app.dialog.tags;

import android.util.SparseBooleanArray;
import android.view.View;

import app.dropbox.DropboxManager;
import app.library.bookimport.FolderImportController;
import app.library.bookimport.ImportListener;
import app.license.LicenseManager;
import app.popup.ActionItemSpec;
import app.popup.ActionItemSpecWithItems;
import codec.NoteCodec;
import ui.popup.ActionItem;
import ui.popup.BalloonPopupMenu;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class ImportPopupMenu implements View.OnClickListener {
	
	public final MnoActivity activity;
	public final ImportListener importListener;
	public final DropboxManager dropboxManager;
	public final LicenseManager licenceManager;
	public BalloonPopupMenu popup;

	public ImportPopupMenu(MnoActivity context, ImportListener onImportFinishListener, DropboxManager dropboxManager, LicenseManager licenceManager) {
		super();
		this.activity = context;
		this.importListener = onImportFinishListener;
		// Dropbox import is disabled
		this.dropboxManager = null;
		this.licenceManager = licenceManager;
	}
	
	@Override
	public void onClick(View v) {
	
			if (v.getId() == R.id.library_explorer_btn) {
				activity.gotoExplorer();
			}
			else if (v.getId() == R.id.library_dropbox_btn) {
				// Never true here, since the constructor stores null, so the Dropbox entry does
				// nothing.
				if (dropboxManager != null) {
					dropboxManager.openDropboxExplorer(activity);
				}
			}
			else if (v.getId() == R.id.library_import_btn) {
				// A new controller is built per click, using the application's book importer, and
				// reports to the import listener.
				FolderImportController folderImportController = new FolderImportController(activity, this.activity.application.bookImporter, importListener);
				folderImportController.importFromFolders();
			}
			else if (v.getId() == R.id.library_opds_stores_btn) {
				activity.gotoCatalogs();
			}
			else if (v.getId() == R.id.library_web_store_btn) {
				activity.gotoBookstore();
			}
		
		// Dismisses after any click, even one with an unknown id, and drops the reference.
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}


	/**
	 * Enabled items appear in the popup in this order.
	 */
	public static final ActionItemSpec[] states = new ActionItemSpec[]{
			new ActionItemSpecWithItems<>(R.id.library_import_btn, R.string.search_auto, 0),
			new ActionItemSpecWithItems<>(R.id.library_explorer_btn, R.string.explorer, 0),
			new ActionItemSpecWithItems<>(R.id.library_dropbox_btn, R.string.dropbox, 0),
			new ActionItemSpecWithItems<>(R.id.library_opds_stores_btn, R.string.stores, 0),
			new ActionItemSpecWithItems<>(R.id.library_web_store_btn, R.string.bookstore_activity, 0)};


	@SuppressWarnings("unchecked")
	public void show(View anchor) {
		BalloonPopupMenu qa = new BalloonPopupMenu(anchor);
		qa.hideTitle();
		qa.dismissListener = new PopupDismissListener(this);

		if (this.states.length > 0) {
			// which entries are enabled, by view id
			SparseBooleanArray enabledIds = new SparseBooleanArray();
			enabledIds.put(R.id.library_explorer_btn, NoteCodec.isExplorerEnabled());
			enabledIds.put(R.id.library_import_btn, NoteCodec.isImportEnabled());
			enabledIds.put(R.id.library_dropbox_btn, false);
			enabledIds.put(R.id.library_opds_stores_btn, true);
			enabledIds.put(R.id.library_web_store_btn, false);

			for (ActionItemSpec stateSpec : this.states) {
				// An id missing from the map counts as disabled.
				Boolean enabled = (Boolean) enabledIds.get(stateSpec.id, Boolean.FALSE);
				if (enabled) {
					ActionItem actionItem = stateSpec.toActionItem(this.activity);
					actionItem.listener = this;
					qa.items.add(actionItem);
				}
			}
		}

		// Stored before showing so a click can dismiss it.
		this.popup = qa;
		qa.show();
	}
}
