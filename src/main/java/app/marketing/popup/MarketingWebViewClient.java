/*
 * A WebView client that marks a marketing operation as displayed once its page has finished
 * loading. It adds the operation id to the manager's displayed set and saves that set in the
 * manager's preferences.
 */
package app.marketing.popup;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.license.marketing.MarketingOperation;
import app.license.marketing.MarketingOperationManager;

import java.util.Set;

public class MarketingWebViewClient extends WebViewClient {

  public final MarketingPopup popup;
  public final MarketingOperation operation;


  public MarketingWebViewClient(MarketingPopup popup1, MarketingOperation operation1) {
    popup = popup1;
    operation = operation1;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    MarketingOperationManager manager = popup.manager;
    Set<String> displayedIds = manager.getDisplayedIds();
    // The id is stored as the decimal string of operationId, the same form
    // MarketingPopup.shouldShow looks up. A repeated page finish adds nothing new to the set.
    String id = Long.toString(operation.operationId);
    displayedIds.add(id);
    // apply writes the preferences asynchronously under the key "displayedMarketingOperationIds".
    manager.preferences.edit().putStringSet("displayedMarketingOperationIds", displayedIds).apply();
  }
}
