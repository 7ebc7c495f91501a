/*
 * RecyclerView adapter that lists the children of one current root folder and handles moving
 * through folders. setRoot normalizes the new root and starts a FolderLoadTask. The task lists the
 * children, applies the name filter, may prepend a ".." entry and sorts the result. When it
 * succeeds it replaces items, clears the index-based selection and notifies the selection
 * controller and the listener. View holders send clicks to onFileClicked, which either changes the
 * root and pushes pathHistory, or hands files to fileListener. filetypeFilter, together with each
 * item's hidden or remote flag, decides which rows are enabled and selectable.
 */
package com.ixrovel.android.explorer;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import app.io.zip.ItemNameComparator;
import app.io.zip.StringUtils;
import app.io.zip.Validator;
import app.explorer.FileExplorerListener;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.explorer.filesystem.ParentFolderItem;
import app.explorer.filesystem.SdcardEntry;
import app.eula.AppUtils;
import app.library.adapters.book.SelectableAdapter;
import app.book.open.DialogHost;
import app.pair.SelectionModeController;
import app.ui.util.AndroidUtils;
import app.ui.util.DefaultProgressDialogTask;
import app.ui.util.ViewUtils2;

import app.widget.recycler.selection.ItemSelector;

import butterknife.ButterKnife;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.bookari.Mimetypes;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * Adapter for the file explorer list.
 */
public class FileExplorerAdapter extends SelectableAdapter {

    /**
     * When true, FolderLoadTask puts a ".." entry at the top of every listing that has a parent,
     * except at sdcard entry roots.
     */
    public final boolean showParent;
    /**
     * The root given to the constructor; getItem builds its fallback entry for out-of-range
     * positions from this, not from currentRoot.
     */
    public final FileSystemItem initialRoot;
    /**
     * Folders that were left by clicking into a child; navigateUp pops one entry, but it moves to
     * getParent rather than to the popped value.
     */
    public final Stack<FileSystemItem> pathHistory;
    public LayoutInflater inflater;
    public FileSystemItem currentRoot;
    /**
     * Lower-case extensions without the dot, read by FolderLoadTask when it is created. With the
     * list ["epub"], a file named "Book.EPUB" passes, because its extension "EPUB" is lower-cased
     * to "epub".
     */
    public List<String> nameFilter;
    public SelectionModeController selectionModeController;
    public FileExplorerListener fileListener;
    /**
     * Never null after construction, because setFilter replaces null with Filetype.None.
     */
    public Validator<FileSystemItem> filetypeFilter;
    /**
     * Roots treated as top levels. navigateUp stops at them, and no ".." entry is added for them;
     * null means there are none.
     */
    public List<SdcardEntry> sdcardEntries;
    public final MnoActivity activity;

    /** Items can be selected (set by the folder selector). */
    public boolean multiSelectEnabled;

    /**
     * Creates a new file explorer and sets up a root location.
     *
     * @param root the root file location
     */
    public FileExplorerAdapter(MnoActivity activity, ItemSelector multiSelector, FileSystemItem root, boolean showParent) {
        // Order matters here. activity, the filter and the listener are set before setRoot,
        // because setRoot starts a load that runs on activity and renders with the filter.
        // pathHistory is created afterwards because loading never reads it.
        super(new ArrayList<>(), multiSelector);
        this.activity = activity;
        setFilter(null);
        setFileListener(null);
        this.showParent = showParent;
        this.initialRoot = root;
        inflater = LayoutInflater.from(activity);
        setRoot(root);
        pathHistory = new Stack<>();
    }

    @Override
    public int getCount() {
        // Counts only the selectable items, not every row. Under Filetype.None no item passes, so
        // the count is 0.
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            FileSystemItem item = getItem(i);
            boolean isItemSelectable = item != null && isFileSelectable(item);
            if (isItemSelectable) {
                count++;
            }
        }
        return count;
    }

    @Override
    public boolean isItemSelectable(int position) {
        FileSystemItem item = getItem(position);
        return item != null && isFileSelectable(item);
    }

    @Override
    public FileSystemItem getItem(int position) {
        // A position past the end does not throw; it yields a new ParentFolderItem built from
        // initialRoot.
        if (items.size() > position) {
            return (FileSystemItem) items.get(position);
        } else {
            return new ParentFolderItem(this.initialRoot);
        }
    }

    public List<FileSystemItem> getSelectedItems() {
        List<FileSystemItem> selectedFiles = new ArrayList<>();
        // The selector tracks indices, so each selected index is mapped back to the item now at
        // that position.
        for (int i = 0; i < getItemCount(); i++) {
            if (multiSelector.isSelected(i)) {
                selectedFiles.add(getItem(i));
            }
        }
        return selectedFiles;
    }

    public String getCurrentRootUri() {
        // Gives "" instead of null before any root is set.
        return currentRoot != null ? currentRoot.getUri() : "";
    }

    public final boolean isInSdcardEntries(final FileSystemItem root) {
        if (sdcardEntries != null) {
            for (SdcardEntry sdcardEntry : sdcardEntries) {
                // Paths are compared with StringUtils.isSamePath, not with equals.
                if (StringUtils.isSamePath(sdcardEntry.path.getPath(), root.getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFileSelectable(FileSystemItem file) {
        // True when the item is hidden or remote. Together with the ".." exclusion and the type
        // filter this decides selection; the same flag enables rows in onBindViewHolder.
        boolean local = file.isHidden() || file.isRemote();
        return !file.getDisplayName().equals("..") && local && filetypeFilter.isValid(file);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both framework overloads cast to FileExplorerViewHolder, the only holder type that
        // onCreateViewHolder creates.
        onBindViewHolder((FileExplorerViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((FileExplorerViewHolder) holder, position);
    }

    /**
     * Initializes list item.
     */
    public void onBindViewHolder(FileExplorerViewHolder holder, int position) {

        FileSystemItem file = getItem(position);

        holder.file = file;
        holder.position = position;
        holder.filename.setText(file.getDisplayName());

        // The details line is shown only for files.
        ViewUtils2.setVisibilityFlag(holder.infos, holder.file.isFile());

        String time = holder.file.getDetails(activity);
        holder.infos.setText(time);

        Drawable icon = null;

        int iconId = -1;
        // The ".." check comes first because that entry is itself a folder. Extensions are matched
        // on the lower-cased name, so "Notes.PDF" gets the PDF icon; any other file gets no icon.
        if (file.getDisplayName().equals("..")) {
            iconId = R.drawable.ic_list_folder_parent;
        } else if (file.isFolder()) {
            iconId = R.drawable.ic_list_folder;
        } else if (file.getName().toLowerCase().endsWith(Mimetypes.EPUB.extension)) {
            iconId = R.drawable.list_file_epub;
        } else if (file.getName().toLowerCase().endsWith(Mimetypes.PDF.extension)) {
            iconId = R.drawable.list_file_pdf;
        } else if (file.getName().toLowerCase().endsWith(Mimetypes.ACSM.extension)) {
            iconId = R.drawable.list_file_acsm;
        } else if (file.getName().toLowerCase().endsWith(Mimetypes.LCPL.extension)) {
            iconId = R.drawable.list_file_lcpl;
        }
        if (iconId != -1) {
            icon = AppCompatResources.getDrawable(activity, iconId);
        }

        // A null icon clears any icon left over from the recycled view.
        holder.icon.setImageDrawable(icon);

        // Disabled rows get a half-transparent icon and the subtitle color. Enabled rows get back
        // the default text colors that onCreateViewHolder saved in the filename tag.
        boolean shouldBeActive = holder.file.isHidden() || holder.file.isRemote();
        holder.itemView.setEnabled(shouldBeActive);
        if (shouldBeActive) {
            holder.icon.setAlpha(1.0f);
            holder.filename.setTextColor((ColorStateList) holder.filename.getTag());
        } else {
            holder.icon.setAlpha(0.5f);
            holder.filename.setTextColor(ColorStateList.valueOf(ViewUtils2.resolveColorAttr(activity, R.attr.subtitleColor)));
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change whenever a reload changes the listing.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.explorer_item, parent, false);
        // The selector is handed over only if multiSelectEnabled is already true here; setting the
        // flag later affects only holders created after that.
        FileExplorerViewHolder viewHolder = new FileExplorerViewHolder(this, this.selectionModeController, view, multiSelectEnabled ? multiSelector : null);
        ButterKnife.bind(viewHolder, view);
        // Keep the default text colors to restore them on enabled items
        viewHolder.filename.setTag(viewHolder.filename.getTextColors());
        view.setTag(viewHolder);
        return viewHolder;
    }

    public void loadCurrentRoot() {
        new StringBuilder("loadCurrentRootFile, root: ").append(currentRoot).toString();

        // Each call starts a new task that captures the current root and nameFilter at this
        // moment; items are replaced only when it succeeds.
        new FolderLoadTask(this, currentRoot).execute(activity);
    }

    public boolean navigateUp() {
        // Returns false at an sdcard entry root or at a root without a parent, so the caller can
        // handle back itself, for example by finishing.
        if (isInSdcardEntries(currentRoot)) {
            return false;
        }
        FileSystemItem parent = currentRoot.getParent();
        if (parent != null) {
            if (!pathHistory.isEmpty()) {
                pathHistory.pop();
            }
            setRoot(parent);
            return true;
        }
        return false;
    }

    /**
     * For folders, the listener gets the first chance through acceptsFile; accepting stops
     * navigation. ".." goes up by display name, and any other folder pushes the current root before
     * entering. Files go to onOpenFile.
     */
    public void onFileClicked(FileSystemItem file) {
        if (file.isFolder()) {
            if (!fileListener.onNavigate(file)) {
                if (file.getDisplayName().equals("..")) {
                    navigateUp();
                } else {
                    if (!file.isFolder()) {
                        throw new IllegalArgumentException(file.getPath() + " isn't a directory !");
                    }
                    // The folder being left is pushed before the root changes, so the stack holds
                    // it and not the child.
                    pathHistory.push(currentRoot);
                    setRoot(file);
                }
            }
        } else {
            fileListener.onOpenFile(file);
        }
    }

    public void setNameFilter(List<String> nameFilter) {
        this.nameFilter = nameFilter;
        // Reloads the same root so that the new filter takes effect at once.
        setRoot(currentRoot);
    }

    public final void setFilter(Validator<FileSystemItem> filetypeFilter) {
        // Changing the type filter only affects selectability and row state, so it redraws without
        // reloading the listing.
        if (filetypeFilter == null) {
            this.filetypeFilter = Filetype.None;
        } else {
            this.filetypeFilter = filetypeFilter;
        }

        notifyDataSetChanged();
    }

    public final void setFileListener(FileExplorerListener listener) {
        // Listener calls never need a null check once this has run.
        fileListener = listener == null ? FileExplorerListener.NO_OP : listener;
    }

    public final void setRoot(FileSystemItem root) {
        // A null root is ignored: the current root and listing stay as they are.
        if (root == null) {
            return;
        }
        if (root instanceof LocalFileItem) {
            // Local roots are rebuilt from AndroidUtils.resolveLegacyFile before being stored;
            // other roots are stored as given. Every non-null call then reloads.
            currentRoot = new LocalFileItem(AndroidUtils.resolveLegacyFile(((LocalFileItem) root).file));
        } else {
            currentRoot = root;
        }
        loadCurrentRoot();
    }

    /**
     * What isValid accepts for each constant: None accepts nothing, Files accepts only files,
     * Folders accepts only folders, and All accepts both.
     */
    public enum Filetype implements Validator<FileSystemItem> {
        None(false, false),
        Files(true, false),
        Folders(false, true),
        All(true, true);

        public boolean isFile;
        public boolean isFolder;

        Filetype(boolean isFile, boolean isFolder) {
            this.isFile = isFile;
            this.isFolder = isFolder;
        }

        @Override
        public boolean isValid(FileSystemItem file) {
            return (isFolder && file.isFolder()) || (isFile && file.isFile());
        }
    }

    public static class FolderLoadTask extends DefaultProgressDialogTask {
        public final FileExplorerAdapter adapter;
        public final FileSystemItem root;
        public final List<String> nameFilter;
        /**
         * Sort order of the final listing, ".." entry included.
         */
        public final Comparator<FileSystemItem> comparator = new ItemNameComparator();

        public FolderLoadTask(FileExplorerAdapter adapter, FileSystemItem root) {
            this.adapter = adapter;
            // Captured once when the task is created, so a later setNameFilter takes effect only
            // through the new task it starts.
            this.nameFilter = adapter.nameFilter;
            this.root = root;
        }

        @Override
        public Observable<List<FileSystemItem>> createObservable() {
            final List<FileSystemItem> updatedFiles = new ArrayList<>();

            // A null root or a root that is not a folder yields an empty listing. A null children
            // list also leaves it empty, with no ".." entry.
            if (root != null && root.isFolder()) {
                // list all children
                List<FileSystemItem> children = root.listChildren();
                if (children != null) {
                    if (adapter.showParent && root.getParent() != null) {
                        // append ".." entry if parent is valid
                        if (adapter.sdcardEntries == null || !adapter.isInSdcardEntries(root)) {
                            updatedFiles.add(root.copyWithLabel(".."));
                        }
                    }
                    // Folders always pass the name filter. A file passes only if the lower-cased
                    // extension of its name is in the list, so filter entries containing
                    // upper case never match. Back entries are dropped in both branches.
                    if (nameFilter != null && !nameFilter.isEmpty()) {
                        for (FileSystemItem child : children) {
                            if (!child.isBackEntry()) {
                                if (child.isFolder() || (child.isFile() && nameFilter.contains(org.apache.commons.io.FilenameUtils.getExtension(child.getName()).toLowerCase()))) {
                                    updatedFiles.add(child);
                                }
                            }
                        }
                    } else {
                        for (FileSystemItem child : children) {
                            if (!child.isBackEntry()) {
                                updatedFiles.add(child);
                            }
                        }
                    }
                }
            }
            // Sorting happens after filtering, so the ".." entry is placed by the comparator like
            // any other item.
            Collections.sort(updatedFiles, comparator);
            return Observable.just(updatedFiles);
        }

        @Override
        public void showProgress(DialogHost host) {
            super.showProgress(host);
            // Clears the old listing while loading so that stale rows are neither shown nor
            // clicked.
            adapter.items = new ArrayList<>();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess(Object data, DialogHost host) {
            //noinspection unchecked
            List<FileSystemItem> children = (List<FileSystemItem>) data;
            adapter.items = children;
            adapter.notifyDataSetChanged();
            // Selection is kept by index, so it does not carry over to the new listing.
            adapter.multiSelector.clearSelections();

            if (adapter.selectionModeController != null) {
                // Reports the selection count to the controller right after the selection has been
                // cleared.
                adapter.selectionModeController.onSelectionChanged(adapter.getSelectedItems().size());
            }

            adapter.notifyDataSetChanged();
            // Checked because fileListener is a public field that callers can set directly,
            // bypassing setFileListener.
            if (adapter.fileListener != null) {
                adapter.fileListener.onSelectionChanged();
            }
            // The progress dialog stays up until the new listing has been applied.
            AppUtils.Helpers.dismissDialog(host, dialog);
        }
    }

}
