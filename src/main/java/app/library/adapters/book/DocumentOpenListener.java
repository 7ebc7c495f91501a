/*
 * Turns a position change into opening a document: it looks up the adapter's item at that position
 * and hands it to the opener.
 */
package app.library.adapters.book;

import app.library.document.DocumentApi;

import com.ixrovel.android.library.ui.adapters.ViewHolder;

public class DocumentOpenListener<T extends DocumentApi, VH extends ViewHolder> implements PositionListener {

	public final DocumentAdapter<T, VH> adapter;

	public final DocumentAdapter.DocumentOpener<T> documentHelper;

	public DocumentOpenListener(DocumentAdapter<T, VH> adapter, DocumentAdapter.DocumentOpener<T> documentHelper) {
		this.adapter = adapter;
		this.documentHelper = documentHelper;
	}

	@Override
	public void onPositionChanged(int position) {
		T document = this.adapter.getItem(position);
		// A position with no item yields null and is ignored rather than passed to the opener.
		if (document != null) {
			this.documentHelper.openDocument(document);
		}
	}
}
