/*
 * Holds the generic confirm-then-delete flow for library documents. confirmDeletion builds the
 * message, splits the selection into a RemoveTaskInfo, labels each part, and shows a dialog whose
 * buttons go to a DialogClickHandler. Subclasses supply the message text, document type, plural
 * nouns and performDelete.
 */
package app.documents.tasks;

import android.content.Context;

import app.book.open.DialogHost;
import io.reactivex.rxjava3.functions.Consumer;
import app.library.document.DocumentApi;

import com.hw.cookie.document.model.DocumentType;
import com.ixrovel.android.library.ui.DeleteDocumentsDialog;

import java.util.Collection;

public abstract class DeleteDocumentsTask<T extends DocumentApi> {
    public final Context context;
    public final DialogHost dialogManager;
    public final Runnable onDismiss;
    public final Consumer<RemoveTaskInfo<T>> refreshAfterDeleting;

    public DeleteDocumentsTask(DialogHost dialogManager, Runnable onDismiss, Consumer<RemoveTaskInfo<T>> refreshAfterDeleting) {
        this.dialogManager = dialogManager;
        this.onDismiss = onDismiss;
        this.refreshAfterDeleting = refreshAfterDeleting;
        // Taken from dialogManager so that subclasses can read resources; dialogManager must not
        // be null.
        context = dialogManager.getContext();
    }

    public void confirmDeletion(Collection<T> documentsToRemove) {
        String message = buildMessage(documentsToRemove);
        // The selection is split here into synced and unsynced groups, and each group is then
        // labeled with the plural noun matching its own count.
        RemoveTaskInfo<T> removeTaskInfo = new RemoveTaskInfo<>(documentsToRemove, context);
        removeTaskInfo.syncedDocs.name = getQuantityMessage(removeTaskInfo.syncedDocs.count());
        removeTaskInfo.unsyncedDocs.name = getQuantityMessage(removeTaskInfo.unsyncedDocs.count());
        DeleteDocumentsDialog deleteDocumentsDialog = new DeleteDocumentsDialog(context, getDocumentType(), message, removeTaskInfo);
        // The same removeTaskInfo goes to both the dialog and the handler, so options chosen in
        // the dialog are visible to the handler.
        deleteDocumentsDialog.setButtonListener(new DialogClickHandler(this, removeTaskInfo));
        deleteDocumentsDialog.showDialog();
    }

    public abstract void performDelete(RemoveTaskInfo<T> removeTaskInfo);

    public abstract String buildMessage(Collection<T> booksToRemove);

    public abstract DocumentType getDocumentType();

    public abstract String getQuantityMessage(int documentCount);
}
