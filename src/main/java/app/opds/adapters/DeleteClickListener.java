/*
 * Click handler for the delete button that asks the adapter's CollectionActionListener to delete
 * the selected feeds; that listener must be set by then.
 */
package app.opds.adapters;

import android.view.View;

public final class DeleteClickListener implements View.OnClickListener {
    public final CollectionAdapter adapter;

    public DeleteClickListener(CollectionAdapter collectionAdapter) {
        this.adapter = collectionAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.adapter.listener.onDeleteSelectedOpds();
    }
}
