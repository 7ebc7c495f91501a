/*
 * Opens the owning popup's collection form: populate runs with two nulls, and then the form is
 * made visible.
 */
package app.collection.ui;

import android.view.View;

public final class DialogActionClickListener implements View.OnClickListener {
    public final CollectionsPanel owner;

    public DialogActionClickListener(CollectionsPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CollectionsPopup popup = this.owner.popup;
        popup.panel.populate(null, null);
        popup.panel.setFormVisible(true);
    }
}
