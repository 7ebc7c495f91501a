/*
 * Row holder for the file explorer list. It keeps the item and position bound by the adapter, and
 * sends selectability checks and clicks back to that adapter.
 */
package com.ixrovel.android.explorer;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.explorer.filesystem.FileSystemItem;
import app.pair.SelectionCallback;

import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.ixrovel.android.library.ui.adapters.ViewHolder;

public class FileExplorerViewHolder extends ViewHolder {

    private final FileExplorerAdapter adapter;
    @BindView(R.id.cover)
    public ImageView icon;

    @BindView(R.id.filename)
    public TextView filename;

    @BindView(R.id.infos)
    public TextView infos;

    public FileSystemItem file;
    public int position;

    public FileExplorerViewHolder(
            final FileExplorerAdapter adapter,
            SelectionCallback multiSelectListener,
            View itemView, ItemSelector multiSelector) {
        // multiSelector is null when the adapter has multi-select turned off.
        super(adapter, multiSelectListener, itemView, multiSelector);
        this.adapter = adapter;
    }

    @Override
    public boolean isItemSelectable() {
        // Depends on file, which is set only in the adapter's onBindViewHolder.
        return adapter.isFileSelectable(file);
    }

    @Override
    public void viewClicked(View clickedView) {
        // Sends the item bound to this row to the adapter, which decides whether to navigate or
        // open.
        adapter.onFileClicked(file);
    }

}
