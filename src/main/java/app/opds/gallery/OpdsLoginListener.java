/*
 * Login callback for an OPDS loader task that needs credentials. performLogin stores the
 * credentials for registerUrl on the task's HTTP client, closes the progress dialog and asks the
 * task's callback to load registerUrl again. onLogin instead opens url in a web view titled
 * Register, and onCancel backs out through the callback.
 */
package app.opds.gallery;

import android.content.Intent;

import app.collection.ui.LoginCallbackBase;
import app.eula.AppUtils;

import com.ixrovel.android.library.activities.WebViewActivity;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;
import com.ixrovel.util.network.MnoHttpClient;

public class OpdsLoginListener extends LoginCallbackBase {
    public final String url;
    public final OpdsLoaderTask loaderTask;
    public final String registerUrl;
    public final boolean isMore;

    public OpdsLoginListener(OpdsLoaderTask loaderTask, String registerUrl, boolean isMore, String url) {
        this.loaderTask = loaderTask;
        this.registerUrl = registerUrl;
        this.isMore = isMore;
        this.url = url;
    }

    @Override
    public void onLogin(String login, String password) {
        Intent intent = WebViewActivity.createIntent(this.loaderTask.activity, this.url, "Register", false);
        this.loaderTask.activity.startActivity(intent);
    }

    @Override
    public void performLogin(String login, String password) {
        MnoHttpClient mnoHttpClient = this.loaderTask.client.httpClient;
        // Locking on the client keeps the credential change from interleaving with other code
        // synchronized on the same instance.
        synchronized (mnoHttpClient) {
            AppUtils.Helpers.addCredentials(mnoHttpClient.httpClient, this.registerUrl, login, password);
        }
        AppUtils.Helpers.dismissDialog(this.loaderTask.activity, this.loaderTask.progressDialog);
        this.loaderTask.callback.loadUrl(this.registerUrl, this.isMore);
    }

    @Override
    public void onCancel() {
        this.loaderTask.callback.onBackPressed();
    }

}
