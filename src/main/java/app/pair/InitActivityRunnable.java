/*
 * Initializes MnoActivity's presenters: the navigation presenter first, then the toolbar
 * presenter. The toolbar presenter's syncHelper becomes preferenceStore, the sync manager that the
 * sync runnables read and ResumeRunnable registers receivers on.
 */
package app.pair;

import app.documents.tasks.RecentBooksManager;

import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Objects;

public final class InitActivityRunnable implements Runnable {
    public final MnoActivity activity;

    public InitActivityRunnable(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void run() {
        MnoActivity mnoActivity = this.activity;
        Objects.requireNonNull(mnoActivity);
        mnoActivity.navigationPresenter = new RecentBooksManager(mnoActivity);
        // Assigns toolbarPresenter first, then stores its sync dialog manager (syncHelper) as preferenceStore.
        mnoActivity.preferenceStore = (mnoActivity.toolbarPresenter = mnoActivity.createToolbarPresenter()).syncHelper;
    }
}
