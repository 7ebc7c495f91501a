// Stand-in for the Desk.com Android SDK (refused here): instead of the SDK's contact form, opens
// the user's mail app with the support address, subject and body of the configured form.
package com.desk.android.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.desk.android.sdk.Desk;
import com.desk.android.sdk.config.ContactUsConfig;

public final class ContactUsActivity {
    private ContactUsActivity() {
    }

    public static void start(Activity activity, String emailAddress, int themeRes, int flags) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (emailAddress == null ? "" : emailAddress)));
        ContactUsConfig config = Desk.with(activity).getContactUsConfig();
        if (config != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, config.getSubject());
            intent.putExtra(Intent.EXTRA_TEXT, config.getBody());
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ContactUsActivity", "No mail application", e);
        }
    }
}
