/*
 * Stores the clicked view's tag string as the selected CSS name on the adapter's listener, which
 * must be a CssSelectionDialog, then redraws every row so it reflects the choice.
 */
package app.library.adapters.book;

import android.view.View;

import app.reader.popup.CssSelectionDialog;

public final class FilterTagClickListener implements View.OnClickListener {
    public final ThemeFontAdapter adapter;

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag();
        ((CssSelectionDialog) this.adapter.listener).selectedCssName = tag;
        this.adapter.notifyDataSetChanged();
    }

    public FilterTagClickListener(ThemeFontAdapter themeFontAdapter) {
        this.adapter = themeFontAdapter;
    }
}
