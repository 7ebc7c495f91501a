package app.ui.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "OK" of the missing native libraries error: opens the app's store page (to reinstall it) and
 * closes the activity.
 */
public final class MarketOnClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public MarketOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // no store app on this device
        }
        activity.finish();
    }
}
