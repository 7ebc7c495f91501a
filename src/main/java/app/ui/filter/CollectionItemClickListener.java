/*
 * Tap handler for the collection list. It ignores rows with no tag and the edit-collections entry,
 * and otherwise applies the collection as a user choice and refreshes the filters. Selected ids
 * are saved only for user or stock collections, and then the view above is shown.
 */
package app.ui.filter;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;
import com.ixrovel.android.library.model.Origin;

public final class CollectionItemClickListener implements AdapterView.OnItemClickListener {
    public final FilterFragment fragment;

    public CollectionItemClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        ACollection tag = (ACollection) view.getTag();
        String message = "Clicked on " + tag;
        if (tag != null && tag.type != ACollection.Type.EDIT_COLLECTIONS) {
            fragment.applyCollection(tag, Origin.FROM_USER);
            fragment.refreshFilters(false);
            ACollection.Type type = tag.type;
            if (type == ACollection.Type.USER_COLLECTION || type == ACollection.Type.STOCK_COLLECTION) {
                fragment.saveSelectedCollectionIds();
            }
            fragment.activity.showViewAbove();
        }
    }
}
