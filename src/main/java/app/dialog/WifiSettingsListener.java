/*
 * Dialog button listener that opens the system Wi-Fi settings screen through the host's activity,
 * using startActivityForResult with request code 0 so that activity gets a result callback when
 * the user returns.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import app.book.open.DialogHost;

public final class WifiSettingsListener implements DialogInterface.OnClickListener {
    public final DialogHost host;

    public WifiSettingsListener(DialogHost host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.host.getActivity().startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
    }
}
