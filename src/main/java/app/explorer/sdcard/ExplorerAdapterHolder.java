/*
 * Wraps a FileExplorerAdapter so the spinner listener can reach it through the AdapterHolder
 * marker type.
 */
package app.explorer.sdcard;

import com.ixrovel.android.explorer.FileExplorerAdapter;

public final class ExplorerAdapterHolder implements SdcardSpinnerBinder.AdapterHolder {
    public final FileExplorerAdapter adapter;

    public ExplorerAdapterHolder(FileExplorerAdapter adapter) {
        this.adapter = adapter;
    }

}
