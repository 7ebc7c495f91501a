/*
 * Forwards a click to the owning popup's panel, which adds a new collection; the clicked view is
 * ignored.
 */
package app.collection.ui;

import android.view.View;

public final class PanelButtonClickListener implements View.OnClickListener {
    public final CollectionsPopup owner;

    public PanelButtonClickListener(CollectionsPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.panel.addNewCollection();
    }
}
