package app.reader.actions;

import android.view.View;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Shared by the "next" and "previous" buttons: submits the query and searches in the button's
 * direction. An empty query does nothing.
 */
public final class SearchButtonClickListener implements View.OnClickListener {
    public final SearchPanel panel;

    public SearchButtonClickListener(SearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        if (this.panel.submitSearch() && this.panel.searchListener != null) {
            this.panel.searchListener.onSearch(this.panel.query, view.getId() != R.id.search_previous);
        }
    }
}
