/*
 * Search panel with a text field and next and previous buttons. A submit keeps the query.
 * Disabling the panel clears the presenter highlight, notifies the listener and hides the
 * keyboard. Enabling it clears the query and runs a delayed setup step.
 */
package app.reader.actions;

import android.view.View;
import android.widget.EditText;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SearchPanel extends Panel {

    public EditText input;

    /**
     * Empty until a non-empty submit, and cleared whenever the panel is enabled.
     */
    public String query = "";

    public SearchListener searchListener;

    public SearchPanel(View area) {
        super(area);

        input = (EditText) findView(R.id.search_input);
        input.setText(query);
        input.setOnEditorActionListener(new SearchEditorActionListener(this));

        // One listener serves both buttons.
        SearchButtonClickListener clickListener = new SearchButtonClickListener(this);
        findView(R.id.search_next).setOnClickListener(clickListener);
        findView(R.id.search_previous).setOnClickListener(clickListener);
    }

    @Override
    public void notifyListener() {
        super.notifyListener();
        Panel.State state = this.state;
        if (state == Panel.State.Disabled) {
            if (searchListener != null) {
                // searchListener must be a DowngradedSearchPanel, or this cast throws.
                DowngradedSearchPanel s = (DowngradedSearchPanel) searchListener;
                s.presenter.clearHighlight();
                s.onPanelDisabled();
            }
            ViewUtils2.hideKeyboard(input);
        } else if (state == Panel.State.Enabled) {
            query = "";
            // Posted with a 1 ms delay instead of running now, so it runs on a later pass of the
            // message loop.
            area.postDelayed(new SearchPanelEnabledRunnable(this), 1);
        }
    }

    public final boolean submitSearch() {
        String q = input.getText().toString();
        // Empty input returns false and keeps the old query and the keyboard; "cat" sets query to
        // cat and returns true.
        if (q.length() == 0) {
            return false;
        } else {
            ViewUtils2.hideKeyboard(input);
            query = q;
            return true;
        }
    }

    public static interface SearchListener {
        /**
         * A non-empty query was submitted; forward is false for the "previous" button.
         */
        void onSearch(String query, boolean forward);
    }
}
