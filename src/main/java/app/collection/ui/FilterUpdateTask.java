/*
 * Runnable that deletes the dialog's metadata through the document service and then casts any
 * change listener to FilterFragment and refreshes its filters, so a set listener must be of that
 * type.
 */
package app.collection.ui;

import app.document.service.GenericDocumentService2;

import com.ixrovel.android.library.fragment.FilterFragment;

public final class FilterUpdateTask implements Runnable {
    public final MetadataEditDialog presenter;

    public FilterUpdateTask(MetadataEditDialog metadataEditDialog) {
        this.presenter = metadataEditDialog;
    }

    @Override
    public final void run() {
        ((GenericDocumentService2) this.presenter.metadataService).deleteMetadata(this.presenter.metadata);
        MetadataEditDialog.MetadataChangeListener metadataChangeListener = this.presenter.changeListener;
        if (metadataChangeListener != null) {
            ((FilterFragment) metadataChangeListener).refreshFilters(true);
        }
    }
}
