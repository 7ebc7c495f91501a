/*
 * Opens the book details screen for the OPDS entry attached to the clicked view.
 */
package app.home;

import android.view.View;

import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.opds.model.OpdsEntry;

public final class OpdsEntryClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public OpdsEntryClickListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        OpdsEntry opdsEntry;
        // Views whose tag is missing or is not an OpdsEntry are ignored; the result comes back to
        // the activity under request code 1.
        if (!(view.getTag() == null || !(view.getTag() instanceof OpdsEntry) || (opdsEntry = (OpdsEntry) view.getTag()) == null)) {
            this.activity.startActivityForResult(OpdsBookInfosActivity.intentFor(this.activity, opdsEntry), 1);
        }
    }
}
