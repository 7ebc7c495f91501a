/*
 * On a dialog button click, dismisses the marketing dialog through the popup's activity and then
 * tells the global popup listener, if any; the same listener is used for both buttons, so which is
 * ignored.
 */
package app.marketing.popup;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.popup.GlobalPopupDismissListener;

public final class DismissClickListener implements DialogInterface.OnClickListener {

  public final MarketingPopup popup;
  public final GlobalPopupDismissListener listener;

  public DismissClickListener(MarketingPopup popup, GlobalPopupDismissListener listener) {
    this.popup = popup;
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppUtils.Helpers.dismissDialog(popup.activity, dialog);
    if (listener != null) {
      listener.onGlobalPopupDismissed();
    }
  }
}
