package app.base.android.library.activities;

import app.ui.util.ThemeManager;

import com.ixrovel.android.library.activities.TabbedActivity;

/**
 * Switches night mode on or off (preference "nightMode") and recreates the screen with the other
 * theme.
 */
public final class NightModeToggleRunnable implements Runnable {
    public final TabbedActivity activity;

    public NightModeToggleRunnable(TabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TabbedActivity activity = this.activity;
        boolean nightMode = !ThemeManager.isCssEnabled();
        activity.application.getPreferences().edit().putBoolean("nightMode", nightMode).apply();
        if (activity.navigationView != null) {
            activity.navigationView.setNightMode(nightMode);
        }
        activity.restart();
    }
}
