package app.opds.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.opds.feed.NavigationItem;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;

public final class OpenViewerClickListener implements View.OnClickListener {
    public final OpdsFeedLoader state;

    public final Activity activity;

    public final NavigationItem feed;

    public OpenViewerClickListener(OpdsFeedLoader state, Activity activity, NavigationItem feed) {
        this.state = state;
        this.activity = activity;
        this.feed = feed;
    }

    @Override
    public final void onClick(View view) {
        OpdsFeedLoader state = this.state;
        Activity activity = this.activity;
        NavigationItem feed = this.feed;
        if (activity instanceof OpdsViewerActivity) {
            ((OpdsViewerActivity) activity).loadUrl(state.url);
        } else {
            Intent intent = OpdsViewerActivity.intentFor(activity, state.url);
            intent.putExtra("TITLE", feed.title);
            activity.startActivity(intent);
        }
    }
}
