package app.ui.recommend;

/**
 * Runs on the UI thread when the store page came back with an empty body: the popup falls back to
 * the web search for the book, unless that search is what is already shown.
 */
public class PopupUpdateTask implements Runnable {
	public final DomRetrieverBridge bridge;

	public PopupUpdateTask(DomRetrieverBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void run() {
		RecommendPopup popup = bridge.popup;
		if (popup.webView == null) {
			return;
		}
		String searchUrl = popup.buildGoogleSearchUrl();
		if (!searchUrl.equals(popup.webView.getUrl())) {
			popup.webView.loadUrl(searchUrl);
		}
	}
}
