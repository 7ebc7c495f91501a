/*
 * Long-press handler for metadata rows that opens a MetadataEditDialog for the tagged Metadata2.
 * The fragment is passed to the dialog together with its filter repository. The name field is
 * wired so that it enables the confirm button.
 */
package app.ui.filter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import app.collection.ui.MetadataEditDialog;
import app.eula.AppUtils;
import app.metadata.model.Metadata2;
import app.ui.util.ButtonEnabler;

import com.ixrovel.android.library.activities.FilteredActivity;
import com.ixrovel.android.library.fragment.FilterFragment;

public final class CollectionItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final FilterFragment fragment;

    public CollectionItemLongClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        Metadata2 tag = (Metadata2) view.getTag();
        // Rows without a tag or with an unnamed entry are skipped, yet the press is still consumed
        // below.
        if (tag != null && tag.name != null) {
            FilteredActivity activity = fragment.activity;
            MetadataEditDialog editDialog = new MetadataEditDialog(activity, tag, fragment.getFilterRepository(), fragment);
            AppUtils.Helpers.showDialogOnUi(activity, editDialog.dialog, false);
            // The positive button is fetched after showDialog, because an AlertDialog has no
            // buttons until shown. The enabler then follows the name field's text.
            Button button = editDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            editDialog.nameInput.addTextChangedListener(new ButtonEnabler(button));
        }
        // Returning true consumes the long press so no item click follows.
        return true;
    }
}
