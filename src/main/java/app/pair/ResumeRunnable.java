/*
 * Runs MnoActivity's resume work. If the static initialized flag is set, it finishes the activity
 * first. If the theme recorded for this instance differs from the one now expected, it recreates
 * the activity and skips everything else. Otherwise it refreshes a stale license and logs named
 * steps. It also tracks a page view, registers sync and other receivers, flushes covers and
 * completes a pending UI-ready step.
 */
package app.pair;

import android.util.SparseArray;
import android.util.SparseIntArray;

import app.io.TtsLogEntry;
import app.cloud.sync2.SyncDialogManager;
import app.documents.tasks.AndroidLibDataManager;
import app.license.LicenseManager;
import app.ui.util.AndroidUtils;
import app.ui.util.ReceiverRegistration;
import app.ui.util.ThemeManager;
import app.util.text.StringHelpers;
import billing.BillingManager;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

import java.util.Objects;

public final class ResumeRunnable implements Runnable {
    public final MnoActivity activity;

    public ResumeRunnable(MnoActivity mnoActivity) {
        this.activity = mnoActivity;
    }

    @Override
    public final void run() {
        MnoActivity mnoActivity = this.activity;
        Objects.requireNonNull(mnoActivity);
        // logEntry collects named step() markers and is closed by end(). The work after end() is
        // not recorded in it.
        TtsLogEntry logEntry = new TtsLogEntry("MnoActivity", StringHelpers.newBuilder("onResume ").append(mnoActivity.getTitleText()).toString());
        logEntry.step("super.onResume");
        // finish() only requests finishing; this method keeps going through the theme check and
        // the registrations below.
        if (MnoActivity.initialized) {
            mnoActivity.finish();
            logEntry.step("finish");
        }
        ThemeManager.ThemeStyle themeStyle = mnoActivity.getAnimationStyle();
        SparseIntArray appliedStyles = ThemeManager.appliedStyles;
        boolean recreated;
        // ThemeManager.appliedStyles is keyed by this instance's identity hash. With no entry, the
        // theme check is skipped and recreated stays false.
        if (appliedStyles.indexOfKey(System.identityHashCode(mnoActivity)) >= 0) {
            int appliedTheme = appliedStyles.get(System.identityHashCode(mnoActivity));
            // Example: if the entry holds theme A but getThemeRes for the current theme now
            // returns B, the activity is recreated and its entry removed.
            if (themeStyle.getThemeRes(ThemeManager.currentTheme()) != appliedTheme) {
                SparseArray<Integer> savedActionBarHeights = AndroidUtils.savedActionBarHeights;
                mnoActivity.recreate();
                // Deletes the stale entry so it is no longer compared under this key.
                appliedStyles.delete(System.identityHashCode(mnoActivity));
                recreated = true;
            } else {
                recreated = false;
            }
        } else {
            recreated = false;
        }
        // After a recreate nothing below runs, because the new instance goes through its own
        // lifecycle.
        if (!recreated) {
            LicenseManager storageEngine = mnoActivity.application.licenseManager;
            // A null licenseManager skips the refresh.
            if (storageEngine != null) {
                storageEngine.refreshIfStale();
            }
            logEntry.step("relaunchCheckIfNeeded");
            BookariApplication application = mnoActivity.application;
            // When no reset is pending and the account is ready, BillingManager.instance must be
            // non-null, or a NullPointerException is thrown here.
            if (!application.shouldReset && application.isAccountReady()) {
                Objects.requireNonNull(BillingManager.instance);
            }
            logEntry.step("application.onResume");
            if (mnoActivity.getAppModel() != null) {
                Objects.requireNonNull((AndroidLibDataManager) mnoActivity.getAppModel());
            }
            logEntry.step("getDropboxManager.onResume");
            mnoActivity.trackPageView(mnoActivity.getTitleText());
            logEntry.step("trackPageView");
            mnoActivity.getDefaultThemeStyle();
            mnoActivity.getDefaultThemeStyle();
            logEntry.step("storeConnector.sendHistoryIfNeeded");
            logEntry.end();
            mnoActivity.initFacebook();
            SyncDialogManager preferenceStore = mnoActivity.preferenceStore;
            // A null preferenceStore skips only the sync receivers; the activity's own receivers
            // below are registered regardless.
            if (preferenceStore != null) {
                preferenceStore.registerReceivers();
            }
            for (ReceiverRegistration receiverRegistration : mnoActivity.receivers) {
                receiverRegistration.register();
            }
            mnoActivity.flushCoversIfNeeded();
            // One-shot flag: onUiReady runs once, and clearing the flag makes the next resume skip
            // it.
            if (mnoActivity.documentInfosDetailsOpened) {
                mnoActivity.onUiReady();
                mnoActivity.documentInfosDetailsOpened = false;
            }
        }
    }
}
