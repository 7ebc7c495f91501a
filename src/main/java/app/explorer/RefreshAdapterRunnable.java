package app.explorer;

import com.ixrovel.android.explorer.FileExplorerAdapter;

/**
 * Redraws the explorer list once the volumes are known.
 */
public final class RefreshAdapterRunnable implements Runnable {
    public final FileExplorerAdapter adapter;

    public RefreshAdapterRunnable(FileExplorerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
