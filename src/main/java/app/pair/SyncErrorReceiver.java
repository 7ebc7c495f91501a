/*
 * Shows a sync failure dialog built from a broadcast's title, message and error code extras. If
 * the broadcast also carries a non-zero BOOK_ID, it tells the activity that book was opened.
 */
package app.pair;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.eula.AppUtils;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SyncErrorReceiver extends BroadcastReceiver {
    /**
     * Default for a missing BOOK_ID extra; zero is treated as no book.
     */
    public static final int NO_VALUE = 0;
    public final MnoActivity activity;

    public SyncErrorReceiver(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("FAILURE_TITLE");
        String stringExtra2 = intent.getStringExtra("FAILURE_MESSAGE");
        String stringExtra3 = intent.getStringExtra("FAILURE_ERRCODE");
        // Missing extras appear as the text "null"; for example, message "Timeout" with no code
        // gives "Timeout [ERR CODE: null]".
        AppUtils.Helpers.createDialogBuilder(this.activity).setTitle(stringExtra).setMessage(stringExtra2 + " [ERR CODE: " + stringExtra3 + "]").setNeutralButton(R.string.close_label, DismissDialogListener.INSTANCE).show();
        String str = "BOOK_ID";
        int intExtra = intent.getIntExtra(str, NO_VALUE);
        // A book id of 0 is never passed to onBookOpened.
        if (intExtra != 0) {
            this.activity.onBookOpened(intExtra);
        }
    }
}
