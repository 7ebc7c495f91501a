package app.opds.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.opds.feed.NavigationItem;
import com.ixrovel.android.opds.activities.OpdsViewerActivity;

/**
 * Opens the gallery's feed URL in the full OPDS viewer. Inside an OpdsViewerActivity, the URL is
 * loaded in place. From any other activity, a new viewer is started with the feed's title as the
 * TITLE extra.
 */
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
        Activity activity = this.activity;
        if (activity instanceof OpdsViewerActivity) {
            ((OpdsViewerActivity) activity).loadUrl(this.state.url);
        } else {
            Intent intent = OpdsViewerActivity.intentFor(activity, this.state.url);
            intent.putExtra("TITLE", this.feed.title);
            activity.startActivity(intent);
        }
    }
}
