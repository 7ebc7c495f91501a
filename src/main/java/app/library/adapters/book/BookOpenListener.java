/*
 * Fixes DocumentOpenListener to BookInfos shown in BookViewHolder rows, so a position change opens
 * the book found at that position.
 */
package app.library.adapters.book;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.ui.adapters.BookViewHolder;

public class BookOpenListener extends DocumentOpenListener<BookInfos, BookViewHolder> {

	public BookOpenListener(DocumentAdapter<BookInfos, BookViewHolder> adapter, DocumentAdapter.DocumentOpener<BookInfos> documentHelper) {
		super(adapter, documentHelper);
	}

}
