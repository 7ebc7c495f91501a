/*
 * Handles the buttons of the expiration dialog. The positive button opens the reader's store page.
 * The neutral button postpones the reminder through the license manager and closes the activity.
 * Any other button only closes the activity.
 */
package app.pair;

import android.content.DialogInterface;

import app.license.LicenseManager;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.ExpirationActivity;

public final class ExpirationDialogListener implements DialogInterface.OnClickListener {
    public final ExpirationActivity activity;
    public final BookariApplication application;
    public final LicenseManager store;

    public ExpirationDialogListener(ExpirationActivity activity, BookariApplication application, LicenseManager store) {
        this.activity = activity;
        this.application = application;
        this.store = store;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        // -1 is DialogInterface.BUTTON_POSITIVE and -3 is BUTTON_NEUTRAL. Only the positive branch
        // leaves the activity open.
        if (whichButton == -1) {
            // Positive button: open the full reader's store page.
            application.openMarketPage("com.ixrovel.reader.android");
        } else if (whichButton == -3) {
            store.remindLater();
            activity.finish();
        } else {
            activity.finish();
        }
    }
}
