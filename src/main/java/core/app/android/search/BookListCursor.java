package core.app.android.search;

import android.app.SearchManager;
import android.database.MatrixCursor;
import android.provider.BaseColumns;

import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.List;

/**
 * Search suggestions over a list of books, one row per book: its id, its title, its file name as
 * second line and its id again as the suggestion's intent data id.
 */
public final class BookListCursor extends MatrixCursor {
    public static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1, SearchManager.SUGGEST_COLUMN_TEXT_2, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID};

    public BookListCursor(List<BookInfos> books) {
        super(COLUMNS, books.size());
        for (BookInfos book : books) {
            addRow(new Object[]{book.getId(), book.getName2(), book.fileName, book.getId()});
        }
    }
}
