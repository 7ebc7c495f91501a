/*
 * Handles the DRMErrorType emitted by activation. On NONE, it stores the login in preferences,
 * returns the credentials in a RESULT_OK intent and finishes the activity. Every other value, null
 * included, is passed to returnError.
 */
package app.drm;

import android.app.Activity;
import android.content.Intent;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.api.ActivateDeviceActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class LoginResultConsumer implements Consumer {
    public final ActivateDeviceActivity activity;
    public final String username;
    public final String password;

    public LoginResultConsumer(ActivateDeviceActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void accept(final Object element) {
        final ActivateDeviceActivity activity = this.activity;
        final String username = this.username;
        final String password = this.password;
        final DRMErrorType errorType = (DRMErrorType) element;
        if (errorType == DRMErrorType.NONE) {
            final Intent intent = new Intent();
            activity.getPreferences3().edit().putString("adobeLogin", username).apply();
            // Only the result intent carries the password, under AdobePassword; the username goes
            // under AdobeId.
            intent.putExtra("AdobeId", username);
            intent.putExtra("AdobePassword", password);
            // On success, the login is stored as both current and previous before the result is
            // set; the password is not kept, and one kept before is removed.
            activity.getPreferences3()
                    .edit()
                    .putString("adobeLogin", username)
                    .putString("adobePreviousLogin", username)
                    .putString("adobePreviousPassword", null)
                    .apply();
            // The success hook runs while the activity is still open, before the result is set and
            // the activity is finished.
            activity.onActivationSucceeded();
            // setResult must come before finish, or the activity that started this one for result
            // would not receive it.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        else {
            activity.returnError(errorType);
        }
    }
}
