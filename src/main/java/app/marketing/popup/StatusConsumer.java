/*
 * Receives the URL-probe status for a marketing operation on the main thread and decides whether
 * to show it. Only a successful URL access builds a cancelable dialog with a web view that loads
 * the content URL, a dismiss button and a cancel handler, and each of these tells the global popup
 * listener when closed. Any other status tells the listener at once, so the popup chain goes on.
 */
package app.marketing.popup;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.license.marketing.MarketingOperation;
import app.popup.GlobalPopupDismissListener;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.view.SafeStdWebView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.NetworkUtils;

import io.reactivex.rxjava3.functions.Consumer;

public final class StatusConsumer implements Consumer<Object> {

  public final MarketingPopup popup;
  public final MarketingOperation operation;
  public final GlobalPopupDismissListener listener;


  public StatusConsumer(MarketingPopup popup, MarketingOperation operation,
                 GlobalPopupDismissListener listener) {
    this.popup = popup;
    this.operation = operation;
    this.listener = listener;
  }

  @Override
  public void accept(Object o) {
    NetworkUtils.NetworkStatus status = (NetworkUtils.NetworkStatus) o;
    // Only this status shows the dialog; the page itself is loaded inside the web view, and its
    // client records the operation as displayed.
    if (status == NetworkUtils.NetworkStatus.URL_ACCESSED_SUCCESFULLY) {
      AlertDialog.Builder adb = AppUtils.Helpers.createDialogBuilder(popup.activity);
      adb.setCancelable(true);
      // Both the dismiss button and cancelling dismiss through the popup's activity and then
      // notify the listener.
      adb.setPositiveButton(R.string.dismiss, new DismissClickListener(popup, listener));
      adb.setOnCancelListener(new CancelListener(popup, listener));

      View layout =
          LayoutInflater.from(popup.activity).inflate(R.layout.dialog_webview_no_padding, null);
      SafeStdWebView webView = layout.findViewById(R.id.webview_widget);
      webView.loadUrl(operation.contentUrl);
      webView.setWebViewClient(new MarketingWebViewClient(popup, operation));
      adb.setView(layout);

      AppUtils.Helpers.showBuilderOnUi(popup.activity, adb);
    } else if (listener != null) {
      listener.onGlobalPopupDismissed();
    }

    // Checked on its own after the branch above: when the network is reported available but the
    // URL was not reached, the content URL is reported as an exception message.
    if (status == NetworkUtils.NetworkStatus.NETWORK_AVAILABLE) {
      AppUtils.Helpers.reportThrowable(
          new Exception(StringHelpers.newBuilder("").append(operation.contentUrl).toString()));
    }
  }
}
