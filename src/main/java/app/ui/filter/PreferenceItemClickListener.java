/*
 * Tap handler for a filter value. It applies the row's Labeled tag as a user criterion from source
 * and stores the tag's name under the option's preference name, then shows the view above.
 */
package app.ui.filter;

import android.view.View;
import android.widget.AdapterView;

import app.core.model.Labeled;
import app.core.model.PairFilter;
import app.metadata.filter.MetadataOption;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.Origin;

public final class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
    public final FilterFragment fragment;
    public final PairFilter source;
    public final MetadataOption preference;

    public PreferenceItemClickListener(FilterFragment fragment, PairFilter source, MetadataOption preference) {
        this.fragment = fragment;
        this.source = source;
        this.preference = preference;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Labeled tag = (Labeled) view.getTag();
        fragment.applyCriterion(tag, source, Origin.FROM_USER);
        // A null tag stores null, which SharedPreferences treats as removing the key; apply writes
        // in the background without blocking the tap.
        fragment.preferences.edit().putString(preference.getPreferenceName(), tag == null ? null : tag.getName()).apply();
        fragment.activity.showViewAbove();
    }
}
