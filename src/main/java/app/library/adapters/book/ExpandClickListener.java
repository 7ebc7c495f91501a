/*
 * Toggles the expanded state of the table-of-contents entry held in the clicked view's tag, then
 * refreshes the adapter and redraws the whole list; the tag must hold a TocEntry or the cast
 * throws.
 */
package app.library.adapters.book;

import android.view.View;

import app.reader.model3.TocEntry;

public final class ExpandClickListener implements View.OnClickListener {
    public final TocAdapter adapter;

    @Override
    public final void onClick(View view) {
        TocEntry tocEntry = (TocEntry) view.getTag();
        tocEntry.setExpanded(!tocEntry.isExpanded());
        this.adapter.refresh();
        this.adapter.notifyDataSetChanged();
    }

    public ExpandClickListener(TocAdapter tocAdapter) {
        this.adapter = tocAdapter;
    }
}
