/*
 * On cancel (back press or touch outside), dismisses the marketing dialog through the popup's
 * activity and then tells the global popup listener, if one was given, so the next popup can run.
 */
package app.marketing.popup;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.popup.GlobalPopupDismissListener;

public final class CancelListener implements DialogInterface.OnCancelListener {

  public final MarketingPopup popup;
  public final GlobalPopupDismissListener listener;

  public CancelListener(MarketingPopup popup, GlobalPopupDismissListener listener) {
    this.popup = popup;
    this.listener = listener;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    AppUtils.Helpers.dismissDialog(popup.activity, dialog);
    if (listener != null) {
      listener.onGlobalPopupDismissed();
    }
  }
}
