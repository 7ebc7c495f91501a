package app.explorer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.explorer.FileExplorerAdapter;

/**
 * Keeps the folder header up to date: the current folder as title, and the "choose the default
 * folder" hint only while the folder shown is empty.
 */
public final class EmptyStateObserver extends RecyclerView.AdapterDataObserver {
    public final FileExplorerAdapter adapter;
    public final TextView titleView;
    public final View emptyHeader;

    public EmptyStateObserver(FileExplorerAdapter adapter, TextView titleView, View emptyHeader) {
        this.adapter = adapter;
        this.titleView = titleView;
        this.emptyHeader = emptyHeader;
    }

    @Override
    public void onChanged() {
        ViewUtils2.setTextIfTextView(titleView, adapter.currentRoot != null ? adapter.currentRoot.getPath() : "");
        ViewUtils2.setVisibilityFlag(emptyHeader, adapter.getItemCount() == 0);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
