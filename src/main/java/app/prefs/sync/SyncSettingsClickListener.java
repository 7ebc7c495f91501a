/*
 * Click handler for the upgrade button on the account row; it opens the subscription upgrade flow
 * through AppUtils.Helpers with the sync preferences activity as context.
 */
package app.prefs.sync;

import android.view.View;

import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;

import app.eula.AppUtils;

public final class SyncSettingsClickListener implements View.OnClickListener {
    public final EditIxrovelSyncPreferences preferences;

    public SyncSettingsClickListener(EditIxrovelSyncPreferences editIxrovelSyncPreferences) {
        this.preferences = editIxrovelSyncPreferences;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppUtils.Helpers.openSubscriptionUpgrade(this.preferences);
    }
}
