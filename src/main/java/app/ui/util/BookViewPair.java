/*
 * Immutable pairing of a book's BookInfos with its EpubWebView, letting both travel together as
 * one value.
 */
package app.ui.util;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.reader.views.EpubWebView;

public class BookViewPair {

    public final EpubWebView webView;
    public final BookInfos bookInfos;

    public BookViewPair(BookInfos bookInfos, EpubWebView webView) {
        this.bookInfos = bookInfos;
        this.webView = webView;
    }
}
