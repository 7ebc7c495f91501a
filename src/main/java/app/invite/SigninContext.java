/*
 * Mutable state shared by all callbacks of one sign-in flow. The application, activity and cloud
 * service are fixed when it is built, while the response, store and dialog are set as the stream
 * runs and read by later steps.
 */
package app.invite;

import app.cloud.client.CloudService;
import app.reader.model3.BookStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.appinvite.model.LoyalizrResponse;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;

/**
 * This class is passed as a state to all Rx methods.
 */
public class SigninContext {
    public final BookariApplication application;
    public final MnoActivity activity;
    public final CloudService source;
    public LoyalizrResponse response;
    public BookStore store;
    public MaterialDialog dialog;

    public SigninContext(BookariApplication application, MnoActivity activity) {
        this.application = application;
        this.activity = activity;
        // The cloud service is read once here, so the whole flow uses that same instance.
        this.source = application.libraryManager.cloudService;
    }
}
