/*
 * Decides on each click which of two flows to start, using the subscription captured when the
 * listener was built rather than reading it again, so the choice reflects the account state at
 * construction time.
 */
package app.prefs.sync;

import android.content.Intent;

import android.preference.Preference;

import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.android.prefs.activities.EditPreferences;
import com.ixrovel.cloud.model.EndUserSubscription;

/**
 * The cloud account preference: with a valid subscription it opens the account screen, otherwise
 * it starts the sign-in.
 */
public final class BookariSyncClickListener implements Preference.OnPreferenceClickListener {
    public final EditPreferences activity;
    /**
     * May be null; a null subscription is treated like an invalid one and leads to sign-in.
     */
    public final EndUserSubscription subscription;

    public BookariSyncClickListener(EditPreferences activity, EndUserSubscription subscription) {
        this.activity = activity;
        this.subscription = subscription;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (subscription != null && subscription.isValid()) {
            activity.startActivity(new Intent(activity, EditIxrovelSyncPreferences.class));
        } else {
            activity.loginManager.startSignIn(null);
        }
        // Returning true marks the click as handled by this listener.
        return true;
    }
}
