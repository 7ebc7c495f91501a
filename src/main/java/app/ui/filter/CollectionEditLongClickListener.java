/*
 * Long-press handler for the collection list that opens the editor only for user collections found
 * in the row's tag.
 */
package app.ui.filter;

import android.view.View;
import android.widget.AdapterView;

import com.ixrovel.android.library.fragment.FilterFragment;
import com.ixrovel.android.library.model.ACollection;

public final class CollectionEditLongClickListener implements AdapterView.OnItemLongClickListener {
    public final FilterFragment fragment;

    public CollectionEditLongClickListener(FilterFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        ACollection tag = (ACollection) view.getTag();
        String message = "Clicked on " + tag;
        if (tag != null && tag.type == ACollection.Type.USER_COLLECTION) {
            fragment.activity.editCollection(tag);
        }
        // True even when nothing was edited, so the long press is always consumed and no item
        // click follows.
        return true;
    }
}
