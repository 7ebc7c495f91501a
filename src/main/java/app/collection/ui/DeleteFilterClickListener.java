/*
 * Handles the buttons of the metadata edit dialog. The negative button opens a yes/no confirmation
 * whose action is a FilterUpdateTask. The positive button renames the metadata through the
 * document service when the trimmed input differs from the current name. After a rename, any
 * change listener is cast to FilterFragment and refreshed. Other buttons, such as neutral, do
 * nothing.
 */
package app.collection.ui;

import android.content.DialogInterface;

import app.document.service.GenericDocumentService2;
import app.eula.AppUtils.Helpers;
import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Objects;

public final class DeleteFilterClickListener implements DialogInterface.OnClickListener {
    public final MetadataEditDialog presenter;

    public DeleteFilterClickListener(MetadataEditDialog metadataEditDialog) {
        this.presenter = metadataEditDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MetadataEditDialog metadataEditDialog = this.presenter;
        Objects.requireNonNull(metadataEditDialog);
        String newName;
        // The negative button asks to delete, the positive button renames
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            int messageRes;
            // Collections get their own delete warning; every other metadata type uses the generic
            // confirm text.
            if (metadataEditDialog.metadata.type == TypeMetadata.COLLECTION) {
                messageRes = R.string.collections_confirm_delete;
            } else {
                messageRes = R.string.confirm_delete;
            }
            // The delete itself is left to FilterUpdateTask, which is handed to the confirmation
            // dialog as its action.
            Helpers.showYesNoDialogRes(metadataEditDialog.activity, R.string.delete_label, messageRes, new FilterUpdateTask(this.presenter));
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            newName = metadataEditDialog.nameInput.getText().toString().trim();
            // Trimming means an input of "  Poems " against a current name "Poems" counts as
            // unchanged, so no rename call is made and no refresh happens.
            if (!newName.equals(metadataEditDialog.metadata.name)) {
                String oldName = metadataEditDialog.metadata.name;
                Metadata2 renameMetadata = ((GenericDocumentService2) metadataEditDialog.metadataService).renameMetadata(metadataEditDialog.metadata, newName);
                MetadataEditDialog.MetadataChangeListener metadataChangeListener = metadataEditDialog.changeListener;
                if (metadataChangeListener != null) {
                    if (renameMetadata != metadataEditDialog.metadata) {
                        ((FilterFragment) metadataChangeListener).refreshFilters(true);
                    } else {
                        ((FilterFragment) metadataChangeListener).refreshFilters(true);
                    }
                }
            }
        }
    }
}
