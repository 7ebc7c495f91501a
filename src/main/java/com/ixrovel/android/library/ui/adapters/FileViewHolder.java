/*
 * Holds one row of a file list, with filename and folder text views. When the action bar title is
 * updated, it also asks the adapter's host to refresh its subtitle.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import android.widget.TextView;

import app.explorer.filesystem.FileSystemItem;
import app.reader.request.UserItem;
import app.pair.SelectionCallback;
import app.library.adapters.book.FileListAdapter;
import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

public class FileViewHolder extends SimpleSelectViewHolder {
    private static final String TAG = "FileViewHolder";
    public UserItem<FileSystemItem> file;
    /**
     * Typed reference to the list adapter, kept to reach its host reference.
     */
    private final FileListAdapter importBookAdapter;
    @BindView(R.id.filename)
    public TextView filenameView;
    @BindView(R.id.folder)
    public TextView folderView;

    public FileViewHolder(FileListAdapter fileListAdapter, SelectionCallback multiSelectListener, View view, ItemSelector multiSelector) {
        super(fileListAdapter, multiSelectListener, view, multiSelector);
        this.importBookAdapter = fileListAdapter;
    }

    @Override
    public void updateActionBarTitle(int i) {
        // The base update runs first, then the host subtitle is refreshed, on every call; the host
        // reference must return a non-null host here.
        super.updateActionBarTitle(i);
        this.importBookAdapter.hostRef.get().updateSubtitle();
    }
}
