/*
 * A stateless click handler, shared through INSTANCE, that opens the store page for the app's own
 * package.
 */
package app.cloud.login;

import android.content.DialogInterface;

import com.ixrovel.android.library.BookariApplication;

/**
 * "Update" of the suggested-protocol dialog: opens this app's store page.
 */
public final class SuggestedUpdateClickListener implements DialogInterface.OnClickListener {
    public static final SuggestedUpdateClickListener INSTANCE = new SuggestedUpdateClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookariApplication application = BookariApplication.instance;
        // The package name is read at click time, so the page matches whatever package is
        // installed.
        application.openMarketPage(application.getPackageName());
    }
}
