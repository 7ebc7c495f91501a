/*
 * Holds the app's stored Dropbox access token and, when one exists, a Dropbox API client built
 * from it. The constructor sets linked and client from whatever token is stored at that moment, so
 * both reflect the state at construction. openDropboxExplorer first checks for the premium reader
 * feature set and offers an upgrade dialog without it; otherwise it hands navigation to the
 * activity.
 */
package app.dropbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.billing.features.ReaderFeatureSet;
import app.config.AppConstants;
import app.eula.AppUtils;
import app.popup.OpenReaderAppRunnable;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class DropboxManager {

    private static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    private static final String PREFS = "prefs";

    static {
        String[] directoryNames = AppConstants.defaultDirectoryNames;
    }

    public final Context context;
    public DbxClientV2 client;
    public boolean linked;

    public DropboxManager(final Context context) {
        super();
        // Keeps the application context rather than the caller's, so holding this manager does not
        // keep an activity alive.
        this.context = context.getApplicationContext();
        // Linked once a token is stored; the client works with that token.
        final String accessToken = getAccessToken();
        linked = accessToken != null;
        // client stays null when no token is stored; the request config is identified by the app's
        // package name.
        if (linked) client = new DbxClientV2(new DbxRequestConfig(this.context.getPackageName()), accessToken);
    }

    public final String getAccessToken() {
        // Null means no token was ever stored, which the constructor reads as not linked.
        return getPreferences().getString(ACCESS_TOKEN_KEY, null);
    }

    public final SharedPreferences getPreferences() {
        // Every call asks for the same private "prefs" file; Android caches SharedPreferences per
        // name.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void openDropboxExplorer(final MnoActivity activity) {
        // Without the reader feature set the user gets a yes/no dialog whose positive action runs
        // the shared OpenReaderAppRunnable. getButton only returns buttons once an AlertDialog is
        // shown, so the relabelling relies on the helper having shown it.
        if (!(AppUtils.engineType instanceof ReaderFeatureSet)) {
            final AlertDialog alertDialog = AppUtils.Helpers.showYesNoDialogRes(activity, R.string.external_services, R.string.only_available_premium, OpenReaderAppRunnable.INSTANCE);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.no_thanks);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.go_premium_label);
            return;
        }
        if (!linked) {
            throw null;
        }
        // Reached only when the reader feature set is present and linked is true.
        activity.gotoDropboxExplorer();
    }
}
