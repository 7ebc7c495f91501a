/*
 * Click handler for the logout button on the account row; it only asks the fragment's
 * CloudLoginManager to show its logout confirmation and logs nothing out itself.
 */
package app.prefs.sync;

import android.view.View;

public final class LogoutClickListener implements View.OnClickListener {
    public final SyncPreferencesFragment fragment;

    public LogoutClickListener(SyncPreferencesFragment syncPreferencesFragment) {
        this.fragment = syncPreferencesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.cloudSyncManager.showLogoutConfirmation();
    }
}
