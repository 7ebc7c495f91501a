/*
 * An explorer fragment that lists folders only and allows several to be selected at once. The add
 * menu item passes each selected folder's URI to FolderManagerActivity.addNewPath and then
 * finishes the host activity. The last folder shown is saved in a static field on stop and
 * reopened next time, provided it is still readable.
 */
package com.ixrovel.android.explorer;

import app.explorer.ExplorerFragment;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.ui.util.FileStorage;

import com.ixrovel.android.library.activities.FolderManagerActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Iterator;

public class FolderSelectorFragment extends ExplorerFragment {
    public static FileSystemItem savedFolder;

    @Override
    public boolean isFolderOnly() {
        // A FilePickerFragment subclass returns false here, so it shows files as well as folders.
        return !(this instanceof FilePickerFragment);
    }

    @Override
    public void configureAdapter() {
        super.configureAdapter();
        this.adapter.setFilter(FileExplorerAdapter.Filetype.Folders);
        this.adapter.multiSelectEnabled = true;
    }

    @Override
    public FileSystemItem getDefaultFolder() {
        // Example: if the saved folder has since become unreadable, or nothing has been saved yet,
        // browsing restarts at the external storage directory.
        return (savedFolder == null || !savedFolder.isReadable()) ? new LocalFileItem(FileStorage.getExternalDir()) : savedFolder;
    }

    @Override
    public void onOpenFile(FileSystemItem folder) {
    }

    @Override
    public boolean onMenuItemSelected(int itemId) {
        if (itemId != R.id.add_btn) {
            return false;
        }
        Iterator it = this.adapter.getSelectedItems().iterator();
        while (it.hasNext()) {
            FolderManagerActivity.addNewPath(((FileSystemItem) it.next()).getUri());
        }
        this.activity.finish();
        return true;
    }

    @Override
    public int getMenuId() {
        return R.menu.menu_folder_selector_context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.folder_selector_fragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The static field outlives this fragment instance, so every FolderSelectorFragment
        // created later starts from this folder.
        savedFolder = this.adapter.currentRoot;
    }

    @Override
    public boolean onNavigate(FileSystemItem folder) {
        return false;
    }
}
