package app.library.adapters.book;

import com.hw.cookie.ebookreader.model.BookInfos;

/**
 * Run once a loan return has been handled: redraws the returned book's row, if it is still shown.
 */
public final class BookInfosRefresher implements Runnable {
    public final BookAdapter adapter;
    public final BookInfos book;

    public BookInfosRefresher(BookAdapter adapter, BookInfos book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public void run() {
        int position = adapter.indexOfItem(book);
        if (position >= 0) {
            adapter.notifyItemChanged(position);
        }
    }
}
