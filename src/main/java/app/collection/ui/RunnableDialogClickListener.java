/*
 * Runs the wrapped Runnable on any dialog button click, whichever button it was; a null action
 * makes clicks do nothing.
 */
package app.collection.ui;

import android.content.DialogInterface;

public final class RunnableDialogClickListener implements DialogInterface.OnClickListener {
   public final Runnable action;

   public RunnableDialogClickListener(Runnable action) {
      this.action = action;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if (action != null) action.run();
   }
}
