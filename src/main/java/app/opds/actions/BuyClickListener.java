/*
 * Reads the EntryTag stored on the clicked view and opens that tag's link in a custom tab for the
 * calling activity.
 */
package app.opds.actions;

import android.view.View;

import app.eula.AppUtils;
import app.opds.feed.NavigationItem;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.opds.model.OpdsEntry;

public class BuyClickListener implements View.OnClickListener {
    public final MnoActivity activity;

    public NavigationItem overrideLink;

    public BuyClickListener(MnoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must be an EntryTag; any other tag type makes this cast throw
        // ClassCastException.
        EntryTag tag = (EntryTag) v.getTag();
        OpdsEntry entry = tag.entry;
        String name;
        if (overrideLink != null) {
            name = overrideLink.title;
        } else {
            name = entry.title;
        }
        String message = "Buy " + entry + " => " + tag.link;

        AppUtils.Helpers.openCustomTab(tag.link.href, activity);
    }
}
