/*
 * Selection dialog over found files wrapped as UserItem, whose selection source is a
 * SelectionToolbarProvider built once per dialog. showNewBooksDialog casts the result of
 * selectionRef() to that type and binds its button, toolbar and adapter.
 */
package app.library.bookimport;

import app.core.model.ValueSupplier;
import app.reader.request.UserItem;
import app.collection.ui.LazyProvider;
import app.collection.ui.Selection;
import app.collection.ui.SelectionDialog;
import app.explorer.filesystem.FileSystemItem;

import com.ixrovel.android.library.activities.MnoActivity;

public class ImportSelectionDialog extends SelectionDialog<UserItem<FileSystemItem>> {
    public final MnoActivity activity;
    public SelectionToolbarProvider presenter;

    public ImportSelectionDialog(MnoActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public ValueSupplier<Selection<UserItem<FileSystemItem>>> selectionRef() {
        // Created lazily and reused, so every caller gets the same presenter.
        if (this.presenter == null) {
            this.presenter = new SelectionToolbarProvider(new LazyProvider(this), this.activity);
        }
        return this.presenter;
    }
}
