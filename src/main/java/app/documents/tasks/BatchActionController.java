/*
 * Holds the book list, dialog and end action for a batch action over several books, with the book
 * count taken once when the controller is built.
 */
package app.documents.tasks;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hw.cookie.ebookreader.model.BookInfos;

import java.util.List;

public class BatchActionController extends StartableTask {
    public final Runnable endAction;
    public final List<BookInfos> books;
    public MaterialDialog dialog;
    public final int bookCount;

    public BatchActionController(List<BookInfos> books, Runnable endAction) {
        this.endAction = endAction;
        this.books = books;
        this.bookCount = books.size();
    }
}
