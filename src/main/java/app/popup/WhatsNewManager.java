/*
 * Shows the what's new notes once, driven by a flag on the application object that shouldShow
 * reads and clears.
 */
package app.popup;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.ui.util.AndroidUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Shows the whats new dialog.
 */
public class WhatsNewManager implements PopupPrompt {

    public final BookariApplication application;

    public final MnoActivity activity;

    public WhatsNewManager(BookariApplication application, MnoActivity activity) {
        this.application = application;
        this.activity = activity;
    }

    /**
     * Reports the application flag once, then resets it.
     */
    @Override
    public boolean shouldShow() {
        // Clearing the flag means only the first call after it is set returns true; later calls
        // return false until something sets it again.
        boolean info = application.initialized;
        application.initialized = false;
        return info;
    }

    @Override
    public void show(GlobalPopupDismissListener callback) {
        AlertDialog whatsNew =
            AppUtils.Helpers.showHtmlDialog(activity, R.string.whats_new, AndroidUtils.readRawResource(R.raw.whats_new));
        // Wrapped so the callback hears when the dialog closes.
        whatsNew.setOnDismissListener(new PopupDismissNotifier(callback));
    }
}
