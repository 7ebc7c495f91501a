/*
 * Handles an error from the OPDS loader. An HTTP unauthorized error opens a login dialog whose
 * OpdsLoginListener knows the failing URL and whether it was a next-page load. An HTML page
 * flagged as unauthorized is opened in the internal web view, and the current activity is
 * finished. Any other error is reported through callback.onLoadingFailed.
 */
package app.opds.gallery;

import android.content.Intent;

import app.eula.AppUtils;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.activities.WebViewActivity;
import com.ixrovel.android.opds.utils.OpdsLoaderTask;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.MnoHttpClient;

import io.reactivex.rxjava3.functions.Consumer;

public final class LoaderErrorConsumer implements Consumer {
    public final OpdsLoaderTask loader;

    public LoaderErrorConsumer(OpdsLoaderTask loader) {
        this.loader = loader;
    }

    @Override
    public final void accept(Object o) {
        final OpdsLoaderTask loader = this.loader;
        Throwable e = (Throwable) o;
        if (e instanceof MnoHttpClient.HttpUnauthorizedException) {
            // The URL and the loadingMore flag are captured now, so the listener can retry exactly
            // the load that failed.
            final String currentUrl = loader.url;
            String registerLink = ((MnoHttpClient.HttpUnauthorizedException) e).getRegisterUrl();
            boolean additional = loader.loadingMore;

            OpdsLoginListener listener = new OpdsLoginListener(loader, currentUrl, additional, registerLink);

            // When the server supplies a non-empty registration URL, the dialog layout that offers
            // registration is shown; otherwise the plain login dialog is used.
            if (!AppUtils.Helpers.isNullOrEmpty(registerLink)) {
                AppUtils.Helpers.showRegisterLoginDialog(loader.activity, R.layout.dialog_opds_login, R.string.login_required, R.string.please_enter_login_and_password, R.string.connect, R.string.cancel_label, listener);
            } else {
                AppUtils.Helpers.showLoginDialogRes(loader.activity, R.string.login_required, R.string.please_enter_login_and_password, 0, R.string.connect, R.string.cancel_label, listener);
            }
        } else if (e instanceof OpdsLoaderTask.HtmlDocumentException && ((OpdsLoaderTask.HtmlDocumentException) e).unauthorized) {
            // The loaded feed's title is used when a feed exists; otherwise the action bar's
            // current title is used.
            CharSequence title = loader.feed != null
                    ? loader.feed.getTitle()
                    : loader.activity.getSupportActionBar().getTitle();
            Intent intent = WebViewActivity.createIntent(loader.activity, loader.url, title, false);
            intent.putExtra("INTERNAL_WEBCLIENT", true);

            // A description is added only when the resource loader exists and its description is
            // non-empty.
            String description = loader.resourceLoader != null ? loader.resourceLoader.description : null;
            if (StringUtils.isNotEmpty(description)) {
                intent.putExtra("DESCRIPTION", description);
            }
            loader.activity.startActivity(intent);
            // Finishing the activity leaves the web view in place of the OPDS screen.
            loader.activity.finish();
        } else {
            loader.callback.onLoadingFailed();
        }
    }
}
