/*
 * Handles the reply to a URMS store login made through Retrofit. On failure it dismisses the
 * dialog and shows either a network or an authentication error. On success it queues
 * InitializingProfileRunnable on the main thread and creates a profile from the returned tokens,
 * the login username and the given profile name. The dialog, host, store service and completion
 * action are passed along to that call.
 */
package app.drm.urms;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.urms.store.model.LoginRequest;
import com.ixrovel.android.urms.store.model.LoginResponse;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.seldero.cgp.sample.android.util.ErrorDialog;
import com.seldero.cgp.sample.store.UrmsStoreService;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.eula.AppUtils;
import app.book.open.DialogHost;

public class LoginCallback implements Callback {
    public final UrmsDrmSystem urmsDrmSystem;
    public final MaterialDialog dialog;
    public final DialogHost successCallback;
    public final LoginRequest loginRequest;
    public final String profileName;
    public final UrmsStoreService storeService;
    public final Runnable onComplete;
    public final Context context;


    public LoginCallback(UrmsDrmSystem urmsDrmSystem, MaterialDialog dialog, DialogHost successCallback, LoginRequest loginRequest, String profileName, UrmsStoreService storeService, Runnable onComplete, Context context) {
        this.urmsDrmSystem = urmsDrmSystem;
        this.dialog = dialog;
        this.successCallback = successCallback;
        this.loginRequest = loginRequest;
        this.profileName = profileName;
        this.storeService = storeService;
        this.onComplete = onComplete;
        this.context = context;
    }

    @Override
    public void failure(RetrofitError error) {
        AppUtils.Helpers.dismissDialog(successCallback, dialog);

        // Failures that are not network errors, including HTTP error replies such as a rejected
        // login, get the auth-failure strings.
        if (error.isNetworkError()) {
            ErrorDialog.createGeneric(context, "Network Error", "Please ensure you are connected to the internet.");
        } else {
            ErrorDialog.createGeneric(context, context.getString(R.string.login_auth_fail_dailog_title), context.getString(R.string.login_auth_fail_dailog_message));
        }
    }

    @Override
    public void success(Object o, Response response) {
        // The cast assumes the call was declared to return a LoginResponse, since Retrofit passes
        // the converted body as o.
        LoginResponse loginResponse = (LoginResponse) o;

        // scheduleDirect posts the runnable, so it runs on the main thread later rather than
        // inside this call. createProfile below is not held back by it.
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new InitializingProfileRunnable(dialog));

        urmsDrmSystem.createProfile(loginResponse.token, loginResponse.authToken, successCallback, dialog, loginRequest.username, profileName, storeService, onComplete, true, true, true);
    }
}
