/*
 * Shows a feed of pending book shares whose entries carry accept, decline and accept-request
 * actions, and reports back whether that feed was ever reloaded. Opening an entry starts the
 * book-info screen for a result under getRequestCode(). An OK result for that code calls
 * reloadFeed, which reloads from the launching intent's "URL" extra and sets feedReloaded.
 * onBackPressed then hands RESULT_OK to the caller. Subclasses override the adapter, title,
 * request code and empty-list area but keep this flow.
 */
package com.ixrovel.android.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.home.PendingShareClickListener;
import app.opds.ui.share.AcceptRequestHandler;
import app.opds.ui.share.AcceptToastHandler;
import app.opds.ui.share.DeclineToastHandler;
import app.opds.ui.share.InvitationClickListener;
import app.opds.ui.feed.SharedBookFeedAdapter;
import app.opds.feed.NavigationItem;
import com.ixrovel.android.EmptyListArea;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;
import com.ixrovel.android.opds.adapters.OpdsFeedRecyclerViewAdapter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;

/**
 * Shows shared books list
 */
public class PendingSharesActivity extends OpdsViewerActivity implements InvitationClickListener.FeedReloadListener {
    /**
     * Only reloadFeed sets this, and nothing here clears it. Once it is true, leaving with Back
     * always returns RESULT_OK.
     */
    public boolean feedReloaded = false;

    @Override
    public OpdsFeedRecyclerViewAdapter createAdapter(MnoActivity mnoActivity, Context context, NavigationItem document, OpdsFeedRecyclerViewAdapter.OnLoadMoreListener onLoadMoreListener, boolean isDisplayedInfFilterPanel) {
        // The first, second and third link listeners receive the accept, decline and
        // accept-request handlers. Each handler gets this activity as its first two arguments and
        // the session's HTTP client as its third.
        OpdsFeedRecyclerViewAdapter adapter = new SharedBookFeedAdapter(mnoActivity, context, document, onLoadMoreListener);
        AcceptToastHandler acceptToastHandler = new AcceptToastHandler(this, this, sessionHolder.httpClient);
        adapter.firstLinkListener = acceptToastHandler;
        DeclineToastHandler declineToastHandler = new DeclineToastHandler(this, this, sessionHolder.httpClient);
        adapter.secondLinkListener = declineToastHandler;
        AcceptRequestHandler acceptRequestHandler = new AcceptRequestHandler(this, this, sessionHolder.httpClient);
        adapter.thirdLinkListener = acceptRequestHandler;
        return adapter;
    }

    @Override
    public String resolveTitle() {
        return getString(R.string.my_friends_recommend).toUpperCase();
    }

    @Override
    public View.OnClickListener createClickListener() {
        // Item clicks go to PendingShareClickListener instead of whatever listener the parent
        // creates.
        return new PendingShareClickListener(this);
    }

    /**
     * The end drawer stays shut and cannot be swiped open.
     */
    @Override
    public void updateNavigationLock() {
        navigationController.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }

    /**
     * Overridden with an empty body, so the parent's behaviour for this call never runs on this
     * screen.
     */
    @Override
    public void pushCurrentDocument() {
    }

    @Override
    public void openBookInfo(OpdsEntry opdsEntry) {
        // The request code comes from getRequestCode(), so a subclass that overrides it gets
        // results back under its own code, which onActivityResult matches.
        startActivityForResult(OpdsBookInfosActivity.intentFor(this, opdsEntry), getRequestCode());
    }

    public int getRequestCode() {
        return 1;
    }

    @Override
    public EmptyListArea getEmptyListArea() {
        return EmptyListArea.PENDING_SHARES_RESULT;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result or request code goes to the parent unchanged.
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK) {
            reloadFeed();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.feedReloaded) {
            // This is set only after a reload. Otherwise no result is set here, and the caller
            // sees whatever result was already in place.
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the up arrow in the action bar and makes the home button clickable.
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super or inflating a menu, so no parent options are added.
        return true;
    }

    @Override
    public void reloadFeed() {
        this.feedReloaded = true;
        // Reloads from the "URL" extra of the launching intent. If that extra is absent,
        // getStringExtra returns null and that null is passed to loadUrl unchanged.
        loadUrl(getIntent().getStringExtra("URL"));
    }
}
