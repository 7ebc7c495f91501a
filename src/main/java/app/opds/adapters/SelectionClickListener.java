/*
 * Checkbox click handler for CollectionAdapter rows that adds the clicked feed to, or removes it
 * from, the adapter's selected set.
 */
package app.opds.adapters;

import android.view.View;
import android.widget.CheckBox;

import app.opds.model.DocumentReader;
import java.util.Objects;

public final class SelectionClickListener implements View.OnClickListener {
    public final CollectionAdapter adapter;

    public SelectionClickListener(CollectionAdapter collectionAdapter) {
        this.adapter = collectionAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CollectionAdapter collectionAdapter = this.adapter;
        Objects.requireNonNull(collectionAdapter);
        // The clicked view must be a CheckBox tagged with its feed, as bindCollection sets up.
        boolean isChecked = ((CheckBox) view).isChecked();
        DocumentReader feed = (DocumentReader) view.getTag();
        if (isChecked) {
            collectionAdapter.selected.add(feed);
        } else {
            collectionAdapter.selected.remove(feed);
        }
        // Refresh only when the selection switches between empty and non-empty
        if (collectionAdapter.selected.isEmpty() == collectionAdapter.hasSelection) {
            // With nothing selected and hasSelection false, checking a feed makes isEmpty false,
            // equal to the flag, so the flag becomes true and the list refreshes to show delete.
            // Checking a second feed then finds isEmpty false against true and skips the refresh.
            collectionAdapter.hasSelection = !collectionAdapter.selected.isEmpty();
            collectionAdapter.notifyDataSetChanged();
        }
    }
}
