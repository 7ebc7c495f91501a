/*
 * Lists pending contact requests by reusing the pending-shares screen of PendingSharesActivity,
 * swapping in a ContactFeedAdapter and supplying its own request code, title and empty-list area.
 */
package com.ixrovel.android.home;

import android.content.Context;

import app.opds.ui.share.AcceptRequestHandler;
import app.opds.ui.share.AcceptToastHandler;
import app.opds.ui.share.DeclineToastHandler;
import app.opds.ui.feed.ContactFeedAdapter;
import app.opds.feed.NavigationItem;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Shows the pending contacts list
 */
public class PendingContactsActivity extends PendingSharesActivity {
    @Override
    public OpdsFeedRecyclerViewAdapter createAdapter(MnoActivity mnoActivity, Context context, NavigationItem document, OpdsFeedRecyclerViewAdapter.OnLoadMoreListener onLoadMoreListener, boolean isDisplayedInfFilterPanel) {
        // The adapter class is the only change in the wiring. The three link actions get the same
        // accept, decline and accept-request handlers as in the parent, each built with this
        // activity and the session's HTTP client.
        OpdsFeedRecyclerViewAdapter adapter = new ContactFeedAdapter(mnoActivity, context, document, onLoadMoreListener);
        AcceptToastHandler acceptToastHandler = new AcceptToastHandler(this, this, sessionHolder.httpClient);
        adapter.firstLinkListener = acceptToastHandler;
        DeclineToastHandler declineToastHandler = new DeclineToastHandler(this, this, sessionHolder.httpClient);
        adapter.secondLinkListener = declineToastHandler;
        AcceptRequestHandler acceptRequestHandler = new AcceptRequestHandler(this, this, sessionHolder.httpClient);
        adapter.thirdLinkListener = acceptRequestHandler;
        return adapter;
    }

    @Override
    public int getRequestCode() {
        // This differs from the parent's 1. Because the inherited openBookInfo and
        // onActivityResult both call getRequestCode(), book-info results on this screen are sent
        // and matched under 2.
        return 2;
    }

    @Override
    public String resolveTitle() {
        // upper-cased with the default locale, as the parent's title is.
        return getString(R.string.pending_contacts_title).toUpperCase();
    }

    @Override
    public EmptyListArea getEmptyListArea() {
        return EmptyListArea.PENDING_CONTACTS_RESULT;
    }
}
