package app.base.android.library.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrovel.android.library.activities.TabbedActivity;

/**
 * Receives the progress notices of LoadDataService ("TYPE" of data, "FINISHED") and hands them to
 * the tabbed screen.
 */
public final class LoadNotifyListener extends BroadcastReceiver {
    public final TabbedActivity activity;

    public LoadNotifyListener(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.onSyncStatusChanged(intent.getStringExtra("TYPE"), intent.getBooleanExtra("FINISHED", false));
    }
}
