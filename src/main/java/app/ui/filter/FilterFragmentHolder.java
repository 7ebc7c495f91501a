/*
 * Holds a FilterFragment as a TreeAdapter.TreeListener and adds nothing beyond the constructor.
 */
package app.ui.filter;

import app.ui.util.TreeAdapter;

import com.ixrovel.android.library.fragment.FilterFragment;

public final class FilterFragmentHolder implements TreeAdapter.TreeListener {
    public final FilterFragment fragment;

    public FilterFragmentHolder(FilterFragment fragment) {
        this.fragment = fragment;
    }
}
