/*
 * Click handler for the create button that forwards the click to the adapter's
 * CollectionActionListener, so that listener must be set by then.
 */
package app.opds.adapters;

import android.view.View;

public final class CreateClickListener implements View.OnClickListener {
    public final CollectionAdapter adapter;

    public CreateClickListener(CollectionAdapter collectionAdapter) {
        this.adapter = collectionAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.adapter.listener.onCreateNewOpds();
    }
}
