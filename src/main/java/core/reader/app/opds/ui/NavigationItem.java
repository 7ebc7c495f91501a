package core.reader.app.opds.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import app.opds.model.DocumentReader;

import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.opds.model.OpdsType;

/**
 * The buttons of the "add / edit a catalog" dialog: OK saves the title and address (a new user
 * catalog when none was given) and refreshes the list; Cancel closes the dialog.
 */
public final class NavigationItem implements DialogInterface.OnClickListener {
    public final OpdsHomeActivity activity;
    public final EditText titleEditText;
    public final EditText urlEditText;
    public final DocumentReader catalog;

    public NavigationItem(OpdsHomeActivity activity, EditText titleEditText, EditText urlEditText, DocumentReader catalog) {
        this.activity = activity;
        this.titleEditText = titleEditText;
        this.urlEditText = urlEditText;
        this.catalog = catalog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            DocumentReader target = catalog != null ? catalog : new DocumentReader();
            if (catalog == null) {
                target.type = OpdsType.CATALOG;
            }
            target.title = titleEditText.getText().toString().trim();
            target.url = OpdsHomeActivity.withScheme(urlEditText.getText().toString().trim());
            activity.catalogRepository.save(target);
            activity.refreshCatalogs();
        }
        dialog.dismiss();
    }
}
