/*
 * Page listener that, when a page comes back empty, posts a PopupUpdateTask for its popup onto the
 * activity's UI thread.
 */
package app.ui.recommend;

import app.web.download.EmptyPageListener;

public class DomRetrieverBridge extends EmptyPageListener {
	public final RecommendPopup popup;

	public DomRetrieverBridge(RecommendPopup recommendPopup) {
		this.popup = recommendPopup;
	}

	@Override
	public void onEmptyPage() {
		popup.activity.runOnUiThread(new PopupUpdateTask(this));
	}
}
