package app.cloud.listeners;

import android.view.View;

import com.ixrovel.android.cloud.activities.CloudSelectFolderActivity;

/**
 * The toolbar's navigation (back) button of the sync folder screen: leaves it without a choice.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final CloudSelectFolderActivity activity;

    public NavigationClickListener(CloudSelectFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
