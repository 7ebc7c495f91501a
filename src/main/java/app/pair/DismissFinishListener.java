/*
 * Closes the book update activity whenever the dialog it is attached to is dismissed, whether by a
 * button, back press or cancel.
 */
package app.pair;

import android.content.DialogInterface;

import com.ixrovel.android.library.activities.UpdateBookActivity;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final UpdateBookActivity activity;

    public DismissFinishListener(UpdateBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
