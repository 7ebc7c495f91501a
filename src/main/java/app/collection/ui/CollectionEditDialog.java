/*
 * Builds and shows a dialog that either creates a collection, when no collection is passed, or
 * edits an existing one. The form itself is a CollectionEditor over the edit_collection layout.
 * The constructor picks the title and buttons from that create/edit choice. create() then hands
 * the change and added listeners to the dialog and its editor, shows the dialog, and ties the
 * positive button's enabled state to the name field.
 */
package app.collection.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.document.service.CollectionManager;
import app.eula.AppUtils;
import app.metadata.model.Collection2;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.ButtonEnabler;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

// Dialog for creating or editing a single collection
public class CollectionEditDialog {

    public final AlertDialog dialog;
    public CollectionsPopup.CollectionChangeListener collectionChangedListener;
    public final CollectionEditor editor;

    // Entry-point to create it
    public static CollectionEditDialog create(final MnoActivity activity, final CollectionManager<?> collectionService,
            final Collection2 collection, final Collection2 parent,
            CollectionsPopup.CollectionChangeListener collectionChangedListener,
            CollectionsPopup.CollectionAddedListener collectionAddedListener) {
        CollectionEditDialog dialog = new CollectionEditDialog(activity, collectionService, collection, parent);
        dialog.collectionChangedListener = collectionChangedListener;
        dialog.editor.collectionChangedListener = collectionChangedListener;
        dialog.editor.collectionAddedListener = collectionAddedListener;
        AppUtils.Helpers.showDialogOnUi(activity, dialog.dialog, true);

        // Disable positive button if the collection name is empty
        final Button positive = dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        final EditText editText = dialog.editor.collectionNameField;
        if (editText != null) {
            positive.setEnabled(editText.getText().length() > 0);
            editText.addTextChangedListener(new ButtonEnabler(positive));
        }

        return dialog;
    }

    public CollectionEditDialog(final MnoActivity activity, final CollectionManager<?> collectionService,
            final Collection2 collection, final Collection2 parent) {
        // A null collection means create mode; in that mode parent only preselects the spinner
        // entry.
        boolean edit = collection != null;

        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(activity);
        builder.setTitle(edit ? R.string.collection_edit_label : R.string.collection_create_label);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.edit_collection, null);
        builder.setView(contentView);

        editor = new CollectionEditor(contentView, collectionService);
        editor.findViews();
        // The editor's own add button is hidden; committing goes through this dialog's positive
        // button instead.
        ViewUtils2.setGone(editor.addButton);
        // findViews must run before populate, which dereferences the spinner and name field that
        // findViews assigns.
        editor.populate(collection, parent);

        // Edit mode gets Save and Delete, create mode gets only Create; both keep Close as the
        // neutral button.
        if (edit) {
            builder.setPositiveButton(R.string.save_label, new CollectionRenameListener(this, collection));
            builder.setNegativeButton(R.string.delete_label, new DeleteClickListener(this, activity, collection));
        } else {
            builder.setPositiveButton(R.string.create, new CommitClickListener(this));
        }
        builder.setNeutralButton(R.string.close_label, new ConfirmClickListener2(this));

        dialog = builder.create();
        dialog.setOnCancelListener(new DialogCancelListener2(this));
    }
}
