/*
 * Spinner listener that makes the category at the chosen position the fragment's current category.
 */
package app.ui.filter;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovel.android.library.fragment.FilterFragment;

public class FilterSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final FilterFragment fragment;

    public FilterSpinnerSelectionListener(final FilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        fragment.setCurrentCategory(fragment.getCategoryAt(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
