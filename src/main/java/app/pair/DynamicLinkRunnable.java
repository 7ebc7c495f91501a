/*
 * Resolves a Firebase Dynamic Link from the intent that started the activity. It hands the result,
 * together with that same intent, to DynamicLinkSuccessListener.
 */
package app.pair;

import android.content.Intent;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.ixrovel.android.library.activities.LoyalizrHandlerActivity;

public final class DynamicLinkRunnable implements Runnable {
    public final LoyalizrHandlerActivity activity;

    public DynamicLinkRunnable(LoyalizrHandlerActivity loyalizrHandlerActivity) {
        this.activity = loyalizrHandlerActivity;
    }

    @Override
    public final void run() {
        Intent intent = this.activity.getIntent();
        // The lookup is asynchronous and only a success listener is attached, so a failed lookup
        // calls nothing here.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(new DynamicLinkSuccessListener(this.activity, intent));
    }
}
