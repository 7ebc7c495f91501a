/*
 * Click handler for a purchase link on the book-details screen: it opens the link's href in a
 * custom tab launched from the stored activity, whichever view was clicked.
 */
package app.opds.ui;

import android.view.View;

import app.opds.feed.OpdsLink;
import app.eula.AppUtils;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;

public final class PurchaseClickListener implements View.OnClickListener {
    public final OpdsBookInfosActivity activity;
    public final OpdsLink link;

    public PurchaseClickListener(OpdsBookInfosActivity activity, OpdsLink link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        OpdsBookInfosActivity activity = this.activity;

        AppUtils.Helpers.openCustomTab(this.link.href, activity);
    }
}
