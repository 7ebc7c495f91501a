/*
 * Decides when to ask the user to buy, and shows the buy dialog. The last prompt time lives in the
 * prefBuyLastTime preference. shouldShow compares it against a fourteen-day interval, and show
 * rewrites it before building the alert. The alert's buy and cancel buttons go to
 * PurchaseDialogClickListener, and its dismissal reaches the caller's listener.
 */
package app.popup;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.branding.BrandingManager;
import app.eula.AppUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.concurrent.TimeUnit;

public class BuyPromptPolicy implements PopupPrompt {

    public static final long BUY_PROMPT_INTERVAL_MS = TimeUnit.DAYS.toMillis(14);

    public final BrandingManager licenseManager;

    public final SharedPreferences prefs;

    public final MnoActivity activity;

    public final BookariApplication app;

    public BuyPromptPolicy(BookariApplication application, MnoActivity mnoActivity) {
        this.app = application;
        this.activity = mnoActivity;
        this.prefs = application.getPreferences();
        this.licenseManager = application.libraryManager.cloudSettings;
    }

    @Override
    public boolean shouldShow() {
        boolean shouldShow = false;

        app.isLicenseValid();
        long prefBuyLastTime = prefs.getLong("prefBuyLastTime", 0L);

        // The first call only records the time, so the first prompt comes fourteen days later. A
        // stored time later than now is reset to now. Example: with 1000 stored and an interval of
        // 1209600000 ms, shouldShow turns true once the clock passes 1209601000.
        if (prefBuyLastTime == 0L) {
            saveLastPromptTime();
        } else if (System.currentTimeMillis() > prefBuyLastTime + BUY_PROMPT_INTERVAL_MS) {
            shouldShow = true;
        } else if (prefBuyLastTime > System.currentTimeMillis()) {
            saveLastPromptTime();
        }

        return shouldShow;
    }

    @Override
    public void show(GlobalPopupDismissListener dismissListener) {
        saveLastPromptTime();

        AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(activity);
        DialogInterface.OnClickListener clickListener = new PurchaseDialogClickListener(this, null, dismissListener);
        builder.setTitle("Chinois");
        builder.setMessage(R.string.please_buy);
        builder.setPositiveButton(R.string.buy_label, clickListener);
        builder.setNegativeButton(R.string.cancel_label, clickListener);
        builder.setOnDismissListener(new PopupDismissForwarder(dismissListener));
        AppUtils.Helpers.showBuilderOnUi(activity, builder);
    }

    public final void saveLastPromptTime() {
        prefs.edit().putLong("prefBuyLastTime", System.currentTimeMillis()).apply();
    }
}
