/*
 * Loader used by the book-details screen: once the entry arrives on the main thread it is handed
 * to the activity, and view binding waits for the content view's next layout pass.
 */
package app.opds.ui;

import android.view.View;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.opds.model.OpdsEntry;

public class BookInfosEntryLoader extends OpdsEntryLoader<OpdsBookInfosActivity> {
    public BookInfosEntryLoader(String url) {
        super(url);
    }

    @Override
    public void onEntryLoaded(OpdsEntry entry, OpdsBookInfosActivity activity) {
        activity.setEntry(entry);
        View view = activity.findViewById(R.id.bookinfos_content);
        // Without the content view no layout listener is added, so bindViews is not triggered from
        // here.
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this, view, activity));
        }
    }
}
