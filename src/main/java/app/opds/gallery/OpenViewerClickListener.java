package app.opds.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.opds.feed.OpdsFeed;

import com.ixrovel.android.opds.activities.OpdsViewerActivity;

public final class OpenViewerClickListener implements View.OnClickListener {
    public final OpdsFeedLoader state;

    public final Activity activity;

    public final OpdsFeed feed;

    public OpenViewerClickListener(OpdsFeedLoader state, Activity activity, OpdsFeed feed) {
        this.state = state;
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public final void onClick(View view) {
        OpdsFeedLoader state = this.state;
        Activity activity = this.activity;
        OpdsFeed feed = this.feed;
        if (activity instanceof OpdsViewerActivity) {
            ((OpdsViewerActivity) activity).loadUrl(state.url);
        } else {
            Intent intent = OpdsViewerActivity.createIntent(activity, state.url);
            intent.putExtra("TITLE", feed.title);
            activity.startActivity(intent);
        }
    }
}
