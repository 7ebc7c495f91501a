/*
 * Gates the splash screen behind a license agreement. The constructor starts loading the "eula"
 * SharedPreferences on BackgroundTasks.EXECUTOR. showEula then either moves straight on when
 * acceptance is stored or shows a dialog whose listeners either save the flag and continue or
 * finish the activity. Because loading runs asynchronously, a check made before it completes sees
 * no preferences and treats the EULA as not accepted.
 */
package app.eula;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import app.concurrent.BackgroundTasks;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.AndroidUtils;

import com.ixrovel.android.library.activities.SplashScreenActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class EulaManager {
    /**
     * Null until EulaPrefsLoader has run; every reader checks for null first.
     */
    public SharedPreferences eulaPrefs;
    public final SplashScreenActivity splashActivity;

    public EulaManager(SplashScreenActivity activity) {
        this.splashActivity = activity;
        BackgroundTasks.EXECUTOR.execute(new EulaPrefsLoader(this, activity));
    }

    public boolean isEulaAccepted() {
        if (this.eulaPrefs != null) {
            // A missing key reads as false, so a first launch always shows the dialog.
            return this.eulaPrefs.getBoolean("eula.accepted", false);
        }
        return false;
    }

    public void showEula() {
        if (!isEulaAccepted()) {
            AlertDialogBuilder createDialogBuilder = AppUtils.Helpers.createDialogBuilder(this.splashActivity);
            createDialogBuilder.setTitle(R.string.eula_title);
            createDialogBuilder.setCancelable(true);
            createDialogBuilder.setPositiveButton(R.string.accept_label, new EulaAcceptListener(this));
            createDialogBuilder.setNegativeButton(R.string.dont_accept_label, new EulaDeclineListener(this));
            createDialogBuilder.setOnCancelListener(new EulaCancelListener(this));
            View inflate = LayoutInflater.from(this.splashActivity).inflate(R.layout.dialog_textview, null);
            ((HtmlTextView) inflate.findViewById(R.id.textview_widget)).setHtml(AndroidUtils.readRawResource(R.raw.eula_en));
            createDialogBuilder.setView(inflate);
            AppUtils.Helpers.showDialogOnUi(this.splashActivity, createDialogBuilder.create(), false);
            // gotoNext is not called here; the dialog's listeners decide whether the splash screen
            // continues or finishes.
            return;
        }
        this.splashActivity.gotoNext();
    }
}
