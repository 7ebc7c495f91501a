package app.ui.recommend;

import android.content.DialogInterface;

import app.document.service.WritableDocumentService;

/**
 * The two buttons of the recommend dialog. Validate keeps the page shown in the web view as the
 * book's store URL and saves the book; the other button only closes the dialog.
 */
public class RecommendDialogClickListener implements DialogInterface.OnClickListener {
	public final RecommendPopup popup;

	public RecommendDialogClickListener(RecommendPopup popup) {
		this.popup = popup;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE && popup.webView != null) {
			String url = popup.webView.getUrl();
			if (url != null) {
				popup.bookInfos.publisherName = url;
				((WritableDocumentService) popup.activity.application.getBookInfosStore()).saveDocument(popup.bookInfos);
			}
		}
		dialog.dismiss();
	}
}
