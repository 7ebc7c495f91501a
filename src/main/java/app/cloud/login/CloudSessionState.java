/*
 * Bundles what a cloud preferences screen uses: the dialog host, which also serves as the Context,
 * the application's cloud service, the subscription read from it, and a SyncUrlBuilder made from
 * the app info.
 */
package app.cloud.login;

import android.content.Context;

import app.book.open.DialogHost;
import app.cloud.client.CloudService;
import app.sync2.SyncUrlBuilder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.AbsDefaultPreferenceActivity;
import com.ixrovel.cloud.model.EndUserSubscription;

public class CloudSessionState {
    public final DialogHost dialogManager;
    public final Context context;
    public final BookariApplication application;
    public final CloudService settingsStore;
    public final EndUserSubscription subscription;
    public final SyncUrlBuilder cloudClient;
    /**
     * Only these two fields are mutable; they start as false and null.
     */
    public boolean syncInProgress;
    public MaterialDialog loadingDialog;

    public CloudSessionState(DialogHost dialogManager, BookariApplication application) {
        this.dialogManager = dialogManager;
        // The host must be an AbsDefaultPreferenceActivity, or construction throws
        // ClassCastException.
        context = (AbsDefaultPreferenceActivity) dialogManager;
        this.application = application;
        settingsStore = application.libraryManager.cloudService;
        // The subscription is read once, at construction.
        subscription = settingsStore.getSubscription();
        cloudClient = new SyncUrlBuilder(application.appInfo);
    }
}
