/*
 * Click handler for one entry of a collection popup menu. It first dismisses the popup, then picks
 * an action by CollectionEdit ordinal: 0 edits the collection, 1 opens its inner collection, and
 * any other ordinal deletes it.
 */
package app.ui.filter;

import android.view.View;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;

import ui.popup.BalloonPopupMenu;

public final class CollectionActionListener implements View.OnClickListener {
    public final FilterFragment fragment;
    public final BalloonPopupMenu listener;
    public final FilterFragment.CollectionEdit edit;
    public final ACollection collection;

    public CollectionActionListener(FilterFragment fragment, BalloonPopupMenu listener, FilterFragment.CollectionEdit edit, ACollection collection) {
        this.fragment = fragment;
        this.listener = listener;
        this.edit = edit;
        this.collection = collection;
    }

    public final void onClick(View view) {
        listener.dismiss();
        // The branch depends on the declaration order of CollectionEdit constants, so reordering
        // them swaps the actions.
        int ordinal = edit.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                fragment.activity.deleteCollection(collection);
            } else {
                fragment.collectionActions.openCollection(collection.collection);
            }
        } else {
            fragment.activity.editCollection(collection);
        }
    }
}
