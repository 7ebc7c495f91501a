/*
 * Signs the cloud account out when the dialog button is clicked, through a CloudLoginManager made
 * for that click.
 */
package app.cloud.login;

import android.content.Context;
import android.content.DialogInterface;

import app.book.open.DialogHost;

import com.ixrovel.android.library.BookariApplication;

/**
 * "Log out" of the needed-protocol dialog: signs the cloud account out.
 */
public final class LogoutClickListener implements DialogInterface.OnClickListener {
    public final DialogHost dialogHost;
    public final Context context;

    public LogoutClickListener(DialogHost dialogHost, Context context) {
        this.dialogHost = dialogHost;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The manager is built on the application instance, not on the stored context, and it is
        // not kept after signOut2 returns.
        new CloudLoginManager(dialogHost, BookariApplication.instance, null, false).signOut2();
    }
}
