package androidx.recyclerview.widget;

import android.content.Context;
import android.util.Log;

/**
 * A GridLayoutManager that logs and swallows the "inconsistency detected" crash a RecyclerView
 * throws when its adapter changes during a layout pass (the grid twin of
 * com.ixrovel.android.view.MnoLinearLayoutManager).
 */
public class MnoGridLayoutManager extends GridLayoutManager {

    public MnoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MnoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MnoGridLayoutManager", "Inconsistency in RecyclerView", e);
        }
    }
}
