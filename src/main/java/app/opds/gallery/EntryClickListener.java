/*
 * Forwards a click on an entry view to the entry-selected listener held by the loader state. Views
 * without an OpdsEntry tag, and states without a listener, are ignored; a tag of another type
 * makes the cast throw.
 */
package app.opds.gallery;

import android.view.View;

import com.ixrovel.opds.model.OpdsEntry;

public final class EntryClickListener implements View.OnClickListener {
    public final OpdsFeedLoader state;

    public EntryClickListener(OpdsFeedLoader state) {
        this.state = state;
    }

    @Override
    public final void onClick(View view) {
        OpdsEntry entry = (OpdsEntry) view.getTag();
        if (entry != null) {
            OpdsGalleryController.OnEntrySelectedListener entryListener = state.clickListener;
            if (entryListener != null) {
                entryListener.onEntrySelected(entry);
            }
        }
    }
}
