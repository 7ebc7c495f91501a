/*
 * Performs the filtered activity's resume work and marks a timing checkpoint after each group of
 * steps. It refreshes the navigation presenter when one exists, runs the filter refresh on the UI
 * thread and applies the fast-scroller setting. Then it syncs the sort order, reloads display
 * preferences and updates cloud filter visibility. Last, it hides the ad view when the layout has
 * one.
 */
package app.pair;

import android.view.View;

import app.ads.AdHelper;
import app.documents.tasks.RecentBooksManager;
import app.io.TtsLogEntry;
import app.ui.util.ThemeManager;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class FilteredResumeRunnable implements Runnable {
    public final FilteredActivity activity;

    public FilteredResumeRunnable(FilteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Times each resume step under the "FilteredActivity"/"onResume" tag.
        TtsLogEntry log = new TtsLogEntry("FilteredActivity", "onResume");
        RecentBooksManager recentBooksManager = activity.navigationPresenter;
        if (recentBooksManager != null) {
            recentBooksManager.refresh();
        }
        log.mark("super.onResume");
        // runOnUiThread runs the refresh at once when already on the UI thread; otherwise it
        // queues the refresh there.
        activity.runOnUiThread(activity.refreshFiltersRunnable);
        EmptyRecyclerView view = activity.recyclerView;
        if (view != null) {
            // The fast scroller follows the theme setting on every resume, so a change made
            // elsewhere takes effect when returning here.
            view.setFastScrollerEnabled(!ThemeManager.isFastScrollDisabled());
        }
        activity.syncSortOrderCheckbox();
        log.mark("updateSortOrder");
        activity.loadPreferences();
        log.mark("loadDisplayPreferences");
        activity.updateCloudFilterVisibility();
        log.mark("updateToolbar");
        // Timing stops here, so the ad step is not measured.
        log.finish();
        // Layouts without the ad container skip the hiding step.
        View adContainer = activity.findViewById(R.id.google_ads);
        if (adContainer != null) {
            AdHelper.hideAd((AdView) adContainer.findViewById(R.id.google_ads), true);
        }
    }
}
