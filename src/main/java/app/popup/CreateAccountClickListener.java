/*
 * Handles the buttons of the create-account dialog. The positive button reads three text fields,
 * trims them and executes a CreateAccountResponseHandler on the cloud login manager's dialog
 * manager. Both the positive and negative buttons then tell the holder's login listener, if any,
 * that the login process ended.
 */
package app.popup;

import android.content.DialogInterface;
import android.widget.EditText;

import app.cloud.login.CloudLoginManager;
import app.cloud.login.CreateAccountResponseHandler;
import app.login.LoginProcessListener;

public final class CreateAccountClickListener implements DialogInterface.OnClickListener {
    public final EditText firstInput;
    public final EditText secondInput;
    public final EditText thirdInput;
    public final DialogHolder holder;

    public CreateAccountClickListener(EditText firstInput, EditText secondInput, EditText thirdInput, DialogHolder holder) {
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The neutral button does nothing.
        if (i != DialogInterface.BUTTON_NEGATIVE) {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                String firstValue = this.firstInput.getText().toString().trim();
                String secondValue = this.secondInput.getText().toString().trim();
                String thirdValue = this.thirdInput.getText().toString().trim();
                // The holder is cast to CloudLoginManager.CreateAccountHolder, so any other
                // DialogHolder passed in here throws ClassCastException.
                CloudLoginManager.CreateAccountHolder createAccountHolder = (CloudLoginManager.CreateAccountHolder) this.holder;
                CloudLoginManager cloudLoginManager = createAccountHolder.manager;
                // Each trimmed value appears twice in the argument list, in the same order.
                new CreateAccountResponseHandler(cloudLoginManager, cloudLoginManager.serviceProvider.getStringProvider(), firstValue, secondValue, thirdValue, firstValue, secondValue, thirdValue).execute(cloudLoginManager.dialogManager);
                LoginProcessListener loginProcessListener = createAccountHolder.listener;
                if (loginProcessListener != null) {
                    loginProcessListener.onLoginProcessEnd();
                }
            }
        } else {
            // Cancelling also ends the login process, so the listener is notified whichever of the
            // two buttons is pressed.
            LoginProcessListener cancelListener = ((CloudLoginManager.CreateAccountHolder) this.holder).listener;
            if (cancelListener != null) {
                cancelListener.onLoginProcessEnd();
            }
        }
    }
}
