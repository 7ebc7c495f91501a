/*
 * Handles book deletion for the shared confirm-then-delete flow: it supplies the dialog text and
 * plural noun, and runs the removal through a BookRemoveTask that reports back through the refresh
 * callback.
 */
package app.documents.tasks;

import android.content.res.Resources;

import app.book.open.DialogHost;
import io.reactivex.rxjava3.functions.Consumer;

import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;

public class DeleteBooksTask extends DeleteDocumentsTask<BookInfos> {

    public DeleteBooksTask(DialogHost dialogManager, Runnable onDismiss, Consumer<RemoveTaskInfo<BookInfos>> refreshAfterDeleting) {
        super(dialogManager, onDismiss, refreshAfterDeleting);
    }

    @Override
    public void performDelete(RemoveTaskInfo<BookInfos> bookRemoveTaskInfo) {
        // The refresh callback is handed on so the removal task can refresh the library once it
        // finishes.
        new BookRemoveTask(refreshAfterDeleting, bookRemoveTaskInfo).startRemoval(dialogManager);
    }

    @Override
    public String buildMessage(Collection<BookInfos> booksToRemove) {
        // The count is passed to the resource as text, not as a number.
        return context.getString(R.string.delete_books, Integer.toString(booksToRemove.size()));
    }

    @Override
    public DocumentType getDocumentType() {
        return DocumentType.BOOK;
    }

    @Override
    public String getQuantityMessage(int size) {
        Resources resources = context.getResources();
        // Android chooses the plural form from size.
        return resources.getQuantityString(R.plurals.plural_book, size);
    }
}
