package com.ixrovel.android.view;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that logs and swallows the "inconsistency detected" crash a RecyclerView
 * throws when its adapter changes during a layout pass.
 */
public class MnoLinearLayoutManager extends LinearLayoutManager {

    public MnoLinearLayoutManager(Context context) {
        super(context);
    }

    public MnoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("MnoLinearLayoutManager", "Inconsistency in RecyclerView", e);
        }
    }
}
