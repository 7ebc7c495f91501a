/*
 * Handles a dialog button click by asking for a yes/no delete confirmation. On confirmation, a
 * CollectionItemRunnable hands the stored collection to the edit dialog's change listener.
 */
package app.collection.ui;

import android.content.DialogInterface;

import app.eula.AppUtils;
import app.metadata.model.Collection2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final CollectionEditDialog editDialog;
    public final MnoActivity activity;
    public final Collection2 item;

    public DeleteClickListener(CollectionEditDialog collectionEditDialog, MnoActivity mnoActivity, Collection2 collection2) {
        this.editDialog = collectionEditDialog;
        this.activity = mnoActivity;
        this.item = collection2;
    }

    /**
     * The button index is ignored, so any button this listener is attached to opens the
     * confirmation.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Throws a NullPointerException when no edit dialog was given, before any confirmation is
        // shown.
        Objects.requireNonNull(this.editDialog);
        AppUtils.Helpers.showYesNoDialogRes(this.activity, R.string.delete_label, R.string.collections_confirm_delete, new CollectionItemRunnable(this.editDialog, this.item));
    }
}
