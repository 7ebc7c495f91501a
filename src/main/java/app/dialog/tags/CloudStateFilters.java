/*
 * Defines the cloud-state filter entries for a popup menu, each pairing a view id, label and icon
 * with the synchronisation states it selects.
 */
package app.dialog.tags;

import app.popup.ActionItemSpec;
import app.popup.ActionItemSpecWithItems;

import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CloudStateFilters {
	/**
	 * The synchronized entry covers both SYNC and PENDING_SYNC, so documents still waiting to sync
	 * are listed with synced ones.
	 */
	public final static ActionItemSpec[] cloudStates = new ActionItemSpec[]{
			new ActionItemSpecWithItems<>(R.id.cloud_local, R.string.cloud_local_label, R.drawable.ic_cloud_icon_unsynced, SynchroState.LOCAL),
			new ActionItemSpecWithItems<>(R.id.cloud_sync, R.string.cloud_synchronized, R.drawable.ic_cloud_icon_synced, SynchroState.SYNC, SynchroState.PENDING_SYNC),
			new ActionItemSpecWithItems<>(R.id.cloud_remote_btn, R.string.cloud_remote_title, R.drawable.ic_cloud_icon_archived, SynchroState.REMOTE)};
}
