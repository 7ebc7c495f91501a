package shared.core.android.activities.listeners;

import android.view.View;

import com.ixrovel.android.library.activities.SlidingMenuActivity;

/**
 * The close button of the collections side panel: hides the panel.
 */
public final class CollectionCloseListener implements View.OnClickListener {
    public final SlidingMenuActivity activity;

    public CollectionCloseListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setSidePanelVisible(false);
    }
}
