/*
 * Adds the typed text as a tag to every selected document and saves them. It sets the tag metadata
 * on each document in memory, then runs a MergeMetadataTask inside one SQLite transaction through
 * the dialog's document service. It then leaves selection mode and finally runs the dialog's
 * refresh action.
 */
package app.dialog.tags;

import app.document.service.GenericDocumentService2;
import app.document.service.MergeMetadataTask;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.cache.store.SyncDaoBase;
import app.database.SqliteTemplate;
import app.ui.util.TextCallback;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

public final class TagAddCallback implements TextCallback {
    public final TagsDialog dialog;
    public final Collection documents;

    @Override
    public final void onResult(String str) {
        TagsDialog tagsDialog = dialog;
        Collection collection = documents;
        Objects.requireNonNull(tagsDialog);
        Metadata2 tag = Metadata2.create(TypeMetadata.TAG, str);
        // With no documents nothing is stored and selection mode is kept, but the refresh below
        // still runs.
        if (collection.size() > 0) {
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                ((DocumentApi) it.next()).putMetadata(tag);
            }
            // Assumes the dialog's service is a GenericDocumentService2; any other type throws
            // ClassCastException.
            GenericDocumentService2 documentService = ((GenericDocumentService2) tagsDialog.metadataService);
            SyncDaoBase syncDaoBase = documentService.metadataDao;
            MergeMetadataTask task = new MergeMetadataTask(documentService, collection);
            ((SqliteTemplate) syncDaoBase.template).runInTransaction(task);
            tagsDialog.multiSelectListener.exitSelectionMode();
        }
        // The refresh is optional; a null action is skipped.
        Runnable runnable = tagsDialog.refreshAction;
        if (runnable != null) {
            runnable.run();
        }
    }

    public TagAddCallback(TagsDialog tagsDialog, Collection collection) {
        this.dialog = tagsDialog;
        this.documents = collection;
    }
}
