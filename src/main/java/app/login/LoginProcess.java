/*
 * Holds the state of one sign-in attempt: the cloud login manager that a token completion listener
 * uses and then clears, and an optional listener told when the attempt ends. Cloud account
 * activate and disable events are ignored.
 */
package app.login;

import app.cloud.login.CloudLoginManager;
import app.sync2.CloudAccountListener;
import app.util.text.StringHelpers;

public class LoginProcess implements CloudAccountListener {

   public LoginProcessListener listener;

   public CloudLoginManager accountManager;


   @Override
   public void onActivateCloudAccount() {
   }

   @Override
   public void onDisableCloudAccount() {
   }

   public final void endLoginProcess() {
      StringHelpers.newBuilder("onLoginProcessEnd called on: ").append(this.listener).toString();
      LoginProcessListener listener = this.listener;
      // With no listener set, the end of the login is dropped.
      if(listener != null) {
         listener.onLoginProcessEnd();
      }

   }
}
