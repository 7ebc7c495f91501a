/*
 * Refreshes the home screen in one pass: navigation state, the book-list fragments, the OPDS
 * gallery, shared books, the welcome panel and the ad view.
 */
package app.home;

import androidx.fragment.app.FragmentTransaction;

import app.ads.AdHelper;
import app.documents.tasks.RecentBooksManager;
import app.ui.util.ViewUtils2;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.home.HomeActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class HomeResumeRunnable implements Runnable {
    public final HomeActivity activity;

    public HomeResumeRunnable(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.activity;
        // The static mustRefresh flag is used once. It is cleared as the sync states are dropped,
        // so the next run keeps them unless the flag is set again.
        if (HomeActivity.mustRefresh) {
            HomeActivity.mustRefresh = false;
            RecentBooksManager recentBooksManager = homeActivity.navigationPresenter;
            if (recentBooksManager != null) {
                recentBooksManager.synchroStates.clear();
            }
        }
        homeActivity.navigationPresenter.refresh();
        // The notes fragment is hidden and removed from the fragments list before the loop, so it
        // is not reloaded here.
        if (homeActivity.fragments.contains(homeActivity.recentNotesFragment)) {
            FragmentTransaction transaction = homeActivity.getSupportFragmentManager().beginTransaction();
            transaction.hide(homeActivity.recentNotesFragment);
            transaction.commit();
            homeActivity.fragments.remove(homeActivity.recentNotesFragment);
        }

        for (BaseBookListFragment fragment : homeActivity.fragments) {
            fragment.reload();
        }
        if (homeActivity.opdsGalleryController != null) {
            // An OPDS gallery that is not on screen is rebuilt in full; a visible one only gets
            // its title refreshed.
            if (!ViewUtils2.isVisible(homeActivity.galleryContainer)) {
                homeActivity.initOpdsGallery();
            } else {
                homeActivity.opdsGalleryController.refreshTitle();
            }
        }
        homeActivity.loadSharedBooks();
        homeActivity.setWelcomePanelVisibility();
        AdView adView = (AdView) homeActivity.findViewById(R.id.google_ads);
        AdHelper.hideAd(adView, true);
    }
}
