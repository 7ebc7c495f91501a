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
        HomeActivity homeActivity = this.activity;
        // Only a view tagged with an OpdsEntry opens its details, with request code 1. Other or
        // missing tags do nothing.
        if (!(view.getTag() == null || !(view.getTag() instanceof OpdsEntry) || (opdsEntry = (OpdsEntry) view.getTag()) == null)) {
            homeActivity.startActivityForResult(OpdsBookInfosActivity.intentFor(homeActivity, opdsEntry), 1);
        }
    }
}
