/*
 * Signs up a new cloud account. createObservable builds a sign-up URL with the email, login,
 * password and device parameters, and sends it with a new HTTP client. It wraps the response text
 * in a CloudAPIResponse, which the returned Observable emits as its only item. The request runs at
 * once inside createObservable, so the network call happens on the thread that calls that method,
 * not on subscription.
 */
package app.account;

import android.util.Log;

import androidx.annotation.NonNull;

import app.cloud.response.CloudAPIResponse;
import app.eula.AppUtils;
import app.io.StringProvider;
import app.io.UrlBuilder;
import app.reader.request.AppEnvironment;
import app.sync2.SyncUrlBuilder;
import app.ui.util.ProgressDialogTask;

import com.ixrovel.util.network.MnoHttpClient;
import com.ixrovel.util.network.SSLFactoryMode;

import io.reactivex.rxjava3.core.Observable;

import java.util.HashMap;

public class SignupTask extends ProgressDialogTask<CloudAPIResponse> {

    public final StringProvider strings;
    public final String login, email, password;

    public SignupTask(StringProvider strings, String login, String email, String password) {
        this.strings = strings;
        this.login = login;
        this.email = email;
        this.password = password;
    }

    @Override
    public Observable<CloudAPIResponse> createObservable() {
        String url = SyncUrlBuilder.cloudRootUrl;
        AppEnvironment appEnvironment = AppEnvironment.getInstance();
        String signupUrl = createSignupUrl(email, login, password, appEnvironment);
        HashMap<String, String> parameters = new HashMap<>();
        MnoHttpClient client = MnoHttpClient.create(true, false, SSLFactoryMode.ACCEPT_ALL);
        String responseText;
        try {
            MnoHttpClient.Request request = client.newRequest(signupUrl);
            request.params.putAll(parameters);
            responseText = request.getText();
        } catch (Exception e) {
            Log.e("HttpUtils", e.getMessage(), e);
            responseText = null;
        } finally {
            client.shutdown2();
        }

        return Observable.just(new CloudAPIResponse(responseText, strings));
    }

    @NonNull
    private static String createSignupUrl(String email, String login, String password, AppEnvironment appEnvironment) {
        UrlBuilder builder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
        builder.appendPath("sync/user/clientSignup");
        builder.appendParam("email", email);
        builder.appendParam("login", login);
        builder.appendParam("password", password);
        AppUtils.Helpers.addDeviceParameters(builder, appEnvironment);
        return SyncUrlBuilder.finishUrl(builder);
    }
}
