/*
 * Builds a cloud URL from the login typed into the field and opens it in a custom tab. An empty
 * field instead gets a hint asking for a user name.
 */
package app.collection.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.eula.AppUtils.Helpers;
import app.io.UrlBuilder;
import app.io.zip.StringUtils;
import app.sync2.SyncUrlBuilder;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class SendPasswordClickListener implements View.OnClickListener {
    public final EditText editText;
    public final Context context;

    public SendPasswordClickListener(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        String login = this.editText.getText().toString();
        if (StringUtils.isNotEmpty(login)) {
            // The URL is the cloud root plus the send-password path, with the login as a query
            // parameter, completed by SyncUrlBuilder.finishUrl.
            UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
            urlBuilder.appendPath("user/sendUserPasswordFromPseudo");
            urlBuilder.appendParam("login", login);
            Helpers.openCustomTab(SyncUrlBuilder.finishUrl(urlBuilder), this.context);
            // Returning here leaves the hint untouched once a URL has been opened.
            return;
        }
        // An empty login only changes the hint; no request is made.
        this.editText.setHint(R.string.fill_user_name);
    }
}
