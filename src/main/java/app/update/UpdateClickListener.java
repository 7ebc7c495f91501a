package app.update;

import android.content.DialogInterface;

import app.popup.GlobalPopupDismissListener;

/**
 * Handles both buttons of the update dialog.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {

  public final UpdateChecker checker;
  public final GlobalPopupDismissListener listener;

  public UpdateClickListener(UpdateChecker checker, GlobalPopupDismissListener listener) {
    this.checker = checker;
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The positive button only opens the store. The dialog's dismissal, by any button or back,
    // tells the listener.
    if (which == DialogInterface.BUTTON_POSITIVE) {
      checker.application.openPlayStore();
    }
  }
}
