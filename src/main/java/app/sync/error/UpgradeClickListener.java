/*
 * Opens the cloud subscription upgrade page in a custom tab, with the dialog's parameters added to
 * the URL, when its button is clicked.
 */
package app.sync.error;

import android.content.DialogInterface;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.UrlBuilder;
import app.sync2.SyncUrlBuilder;

import java.util.Map;

public final class UpgradeClickListener implements DialogInterface.OnClickListener {
    public final DialogHost dialogManager;
    public final Map<String, Object> params;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        UrlBuilder urlBuilder = new UrlBuilder(SyncUrlBuilder.cloudRootUrl);
        urlBuilder.appendPath("subscription/upgrade");
        // Same URL steps as the device-list listener, differing only in the path.
        SyncUrlBuilder.addParams(urlBuilder, this.params);
        AppUtils.Helpers.openCustomTab(SyncUrlBuilder.finishUrl(urlBuilder), this.dialogManager.getContext());
    }

    public UpgradeClickListener(DialogHost dialogHost, Map<String, Object> map) {
        this.dialogManager = dialogHost;
        this.params = map;
    }
}
