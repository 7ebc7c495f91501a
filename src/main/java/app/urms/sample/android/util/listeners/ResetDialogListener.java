package app.urms.sample.android.util.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.seldero.cgp.sample.store.UrmsStoreService;
import com.seldero.urms.android.Urms;

/**
 * Answer to "reset the data?": Yes deletes the URMS profile and its stored store data (when the
 * profile is known); both answers close the dialog.
 */
public class ResetDialogListener implements DialogInterface.OnClickListener {
    public final String profileName;
    public final Activity activity;

    public ResetDialogListener(String profileName, Activity activity) {
        this.profileName = profileName;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE && profileName != null) {
            UrmsStoreService.getActive(activity, profileName).removeAll();
            Urms.createDeleteProfileTask(profileName).executeAsync();
        }
        dialog.dismiss();
    }
}
