/*
 * Handles the ignore button of a dialog. If the checkbox is ticked it first stores a preference
 * that turns the protocol notification off. It then starts the background sync service for the
 * cloud type only, marked as started by the user and with the suggested-protocol error flagged as
 * ignored. The checkbox is read at click time, so its state when the button is pressed is what
 * counts.
 */
package app.cloud.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;

import app.book.open.DialogHost;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.cloud.services.SyncServiceType;
import com.ixrovel.android.library.BookariApplication;

/**
 * "Ignore" of the suggested-protocol dialog: runs the cloud sync again with the suggestion
 * ignored. A ticked "don't show again" box turns the protocol notification off.
 */
public final class IgnoreClickListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final Context context;
    public final DialogHost dialogHost;

    public IgnoreClickListener(CheckBox checkBox, Context context, DialogHost dialogHost) {
        this.checkBox = checkBox;
        this.context = context;
        this.dialogHost = dialogHost;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box leaves the stored preference as it was; apply writes it asynchronously.
        if (checkBox.isChecked()) {
            BookariApplication.instance.getPreferences().edit()
                    .putBoolean("displayCloudProtocolNotification", false).apply();
        }
        Intent intent = BackgroundSyncService.createIntent(context, "START");
        // The type is sent as its enum ordinal, so reordering SyncServiceType constants changes
        // the number the service receives.
        intent.putExtra("EXTRA_ACTIVE_SYNC_SERVICE_TYPES", new int[]{SyncServiceType.BOOKARI_CLOUD.ordinal()});
        intent.putExtra("extraSuggestedProtocolErrorIgnored", true);
        intent.putExtra("fromUser", true);
        context.startService(intent);
    }
}
