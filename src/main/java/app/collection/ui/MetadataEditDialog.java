/*
 * Builds a dialog to rename or delete one Metadata2. The name field starts with the current title
 * and autocompletes from the sorted titles of every metadata of the same type. The save, close and
 * delete buttons share one DeleteFilterClickListener that receives this dialog. The constructor
 * only creates the dialog and does not show it.
 */
package app.collection.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.app.AlertDialog;

import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.metadata.model.Metadata2;
import app.ui.util.AlertDialogBuilder;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A dialog used to edit a metadata
 */
public class MetadataEditDialog {
    public final AutoCompleteTextView nameInput;
    public final MnoActivity activity;
    public final MetadataChangeListener changeListener;
    /**
     * Must be a GenericDocumentService2 at runtime, because the constructor casts it to read all
     * metadata of the edited type.
     */
    public final DocumentServiceBase<?> metadataService;
    public final AlertDialog dialog;
    public Metadata2 metadata;

    public interface MetadataChangeListener {
        void onDataChanged();
    }

    /**
     * Creates a new metadata edition dialog
     *
     * @param context        the activity
     * @param metadata       the metadata to edit
     * @param changeListener the metadata listener to perform action after metadata is edited
     */
    public MetadataEditDialog(MnoActivity context, Metadata2 metadata, DocumentServiceBase<?> metadataService, MetadataChangeListener changeListener) {

        this.activity = context;
        this.metadata = metadata;
        this.changeListener = changeListener;
        this.metadataService = metadataService;
        AlertDialogBuilder dialogBuilder = AppUtils.Helpers.createDialogBuilder(context);
        dialogBuilder.setTitle(R.string.modify);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_metadata_edit, null);
        dialogBuilder.setView(dialogLayout);

        // A single listener serves all three buttons; Android passes it the clicked button's index
        // (positive, neutral or negative) to tell them apart.
        DeleteFilterClickListener listener = new DeleteFilterClickListener(this);
        dialogBuilder.setPositiveButton(R.string.save_label, listener);
        dialogBuilder.setNeutralButton(R.string.close_label, listener);
        dialogBuilder.setNegativeButton(R.string.delete_label, listener);
        this.nameInput = dialogLayout.findViewById(R.id.name);
        this.nameInput.setText(this.metadata.getTitle());
        TypeMetadata type = this.metadata.type;
        Collection<Metadata2> allMetas = ((GenericDocumentService2) this.metadataService).getDocumentsByType(type);
        List<String> allMetaNames = extractTitles(allMetas);
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(allMetaNames);
        this.nameInput.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, allMetaNames));
        this.dialog = dialogBuilder.create();
    }

    /**
     * Returns titles in the collection's iteration order, keeping duplicates; an empty collection
     * gives an empty list.
     */
    public static List<String> extractTitles(Collection<Metadata2> metadatas) {
        ArrayList<String> titles = new ArrayList<String>();
        for (Metadata2 metadata : metadatas) {
            titles.add(metadata.getTitle());
        }
        return titles;
    }
}
