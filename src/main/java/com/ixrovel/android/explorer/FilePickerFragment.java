/*
 * Fragment that lets the user browse to a single file with the requested extension and returns its
 * path to the launching activity. onCreate picks the starting folder from the intent before the
 * parent's creation runs. setupAdapter builds the adapter at the restricted or start folder with a
 * one-extension name filter. onCreateView then moves the listing to the start folder with an empty
 * history. Opening a file sets START_FOLDER's counterpart result, SELECTED_FILE, and finishes.
 */
package com.ixrovel.android.explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.io.zip.StringUtils;
import app.explorer.ExplorerTitleObserver;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.ui.util.FileStorage;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.Collections;

public class FilePickerFragment extends FolderSelectorFragment {
    public FileSystemItem rootItem;

    @Override
    public void setupAdapter() {
        String restrictedFolder = activity.getIntent().getExtras().getString("RESTRICTED_FOLDER");
        String extension = activity.getIntent().getExtras().getString("EXTENSION");

        FileSystemItem root;
        // A restricted folder becomes the adapter's initialRoot; without one, the start folder is
        // used.
        if ((restrictedFolder != null)) {
            root = new LocalFileItem(new File(restrictedFolder));
        } else {
            root = this.rootItem;
        }

        adapter = new FileExplorerAdapter(activity, multiSelector, root, true);
        adapter.selectionModeController = this.selectionModeController;

        // This fragment receives the adapter's navigation and open callbacks, including onOpenFile
        // below.
        adapter.fileListener = this;

        Button headerTitle = findViewSafe(Button.class, R.id.header_title);
        adapter.registerAdapterDataObserver(new ExplorerTitleObserver(adapter, headerTitle));

        // Each call to setNameFilter reloads the listing. The extension must be lower case and
        // without a dot, for example "pdf", or no file will match.
        adapter.setNameFilter(Collections.singletonList(extension));
        // With Filetype.None no item can be selected, so rows can only be clicked to navigate or
        // open.
        adapter.setFilter(FileExplorerAdapter.Filetype.None);
    }

    @Override
    public FileSystemItem getDefaultFolder() {
        return rootItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // rootItem is set before super.onCreate so it is already available when the parent's
        // creation code runs; an empty START_FOLDER falls back to external storage.
        String startFolder = getLifecycleActivity().getIntent().getExtras().getString("START_FOLDER");
        if (StringUtils.isNotEmpty(startFolder)) {
            this.rootItem = new LocalFileItem(new File(startFolder));
        } else {
            this.rootItem = new LocalFileItem(FileStorage.getExternalDir());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Moves the listing to the start folder even when the adapter was rooted at a restricted
        // folder, and empties the history the setup may have built.
        adapter.setRoot(this.rootItem);
        adapter.pathHistory.clear();
        return view;
    }

    @Override
    public void onOpenFile(FileSystemItem file) {
        // Indicate the selected file back to the launcher activity then exit.
        Intent extra = new Intent();
        // The launcher reads the chosen path from the SELECTED_FILE extra of an OK result.
        extra.putExtra("SELECTED_FILE", file.getPath());

        activity.setResult(Activity.RESULT_OK, extra);
        activity.finish();
    }
}
