/*
 * Receives the network check result for a requested sync. True starts the background sync for the
 * chosen service types with the force flag and marks the manager as syncing. False shows a
 * no-connection toast and reports a sync error if a listener is set.
 */
package app.cloud.sync2;

import android.widget.Toast;

import app.library.sync.SyncNotifier;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;
import java.util.Set;

public final class SyncStartCallback implements io.reactivex.rxjava3.functions.Consumer {
    public final SyncDialogManager owner;
    public final Set serviceTypes;
    public final boolean forceSync;

    public SyncStartCallback(SyncDialogManager owner, Set serviceTypes, boolean forceSync) {
        this.owner = owner;
        this.serviceTypes = serviceTypes;
        this.forceSync = forceSync;
    }

    @Override
    public final void accept(Object object) {
        SyncDialogManager manager = this.owner;
        boolean forceSync = this.forceSync;
        // The emitted value must be a Boolean; null or another type throws here.
        if (((Boolean)object).booleanValue()) {
            BackgroundSyncService.startSync(manager.context, false, this.serviceTypes, forceSync);
            // the listener has to be set once a sync starts
            Objects.requireNonNull((SyncNotifier) manager.listener);
            manager.synchro = true;
        }
        else {
            Toast.makeText(manager.context, R.string.no_connection, Toast.LENGTH_LONG).show();
            SyncDialogManager.SyncDialogListener listener = manager.listener;
            if (listener != null) ((SyncNotifier)listener).showSyncError();
        }
    }
}
