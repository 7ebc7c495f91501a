/*
 * A shared, stateless click handler that sends the user to the store listing of the running
 * package.
 */
package app.cloud.login;

import android.content.DialogInterface;

import com.ixrovel.android.library.BookariApplication;

/**
 * "Update" of the needed-protocol dialog: opens this app's store page.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public static final UpdateClickListener INSTANCE = new UpdateClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookariApplication application = BookariApplication.instance;
        // The same call the suggested-protocol handler makes; only the dialog it is attached to
        // differs.
        application.openMarketPage(application.getPackageName());
    }
}
