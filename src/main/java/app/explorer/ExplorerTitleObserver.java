/*
 * Keeps a header TextView in step with a FileExplorerAdapter. As a RecyclerView adapter data
 * observer, it answers every change notification, whatever its kind or range, by rewriting the
 * header with the adapter's current root URI.
 */
package app.explorer;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.explorer.FileExplorerAdapter;

public class ExplorerTitleObserver extends RecyclerView.AdapterDataObserver {
    public final FileExplorerAdapter adapter;
    public final TextView titleHeader;

    public ExplorerTitleObserver(final FileExplorerAdapter adapter, final TextView titleHeader) {
        this.adapter     = adapter;
        this.titleHeader = titleHeader;
    }

    public void updateTitle(final String title) {
        ViewUtils2.setTextIfTextView(titleHeader, title);
    }

    @Override
    public void onChanged() {
        // Positions and counts are ignored in every callback, because the title depends only on
        // the adapter's current root.
        updateTitle(adapter.getCurrentRootUri());
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        updateTitle(adapter.getCurrentRootUri());
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        updateTitle(adapter.getCurrentRootUri());
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        updateTitle(adapter.getCurrentRootUri());
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        updateTitle(adapter.getCurrentRootUri());
    }

    /**
     * RecyclerView's default for the payload variant already forwards to the two-argument version,
     * so this override only repeats the same title update.
     */
    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        updateTitle(adapter.getCurrentRootUri());
    }
}
