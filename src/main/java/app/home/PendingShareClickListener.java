/*
 * Opens the book details screen for the OPDS entry tagged on a clicked pending-share row.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.ixrovel.android.home.PendingSharesActivity;
import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.opds.model.OpdsEntry;

public final class PendingShareClickListener implements View.OnClickListener {

    public final PendingSharesActivity activity;

    public PendingShareClickListener(PendingSharesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OpdsEntry opdsEntry;
        PendingSharesActivity activity = this.activity;
        // Clicks on views without an OpdsEntry tag do nothing. The request code comes from the
        // activity's getRequestCode, so the activity's own result handling decides what happens on
        // return.
        if (!(view.getTag() == null || !(view.getTag() instanceof OpdsEntry) || (opdsEntry = (OpdsEntry) view.getTag()) == null)) {
            Intent intent = OpdsBookInfosActivity.intentFor(activity, opdsEntry);
            activity.startActivityForResult(intent, activity.getRequestCode());
        }
    }


}
