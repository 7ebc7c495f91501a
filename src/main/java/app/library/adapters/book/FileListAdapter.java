/*
 * Binds the files found for import to FileViewHolder rows, each showing the file name and the path
 * of its parent folder. Both inherited bind overloads cast their holder and forward to the
 * FileViewHolder version, so every holder must come from this adapter's onCreateViewHolder.
 */
package app.library.adapters.book;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.collection.ui.SelectableListAdapter;
import app.explorer.filesystem.FileSystemItem;
import app.library.bookimport.SelectionToolbarProvider;
import app.reader.request.UserItem;

import butterknife.ButterKnife;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.FileViewHolder;
import com.ixrovel.android.library.ui.adapters.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Lists the files found by a book search for import: one row per file with its name and the
 * folder it lies in. Selection goes through the toolbar provider, which the rows reach through
 * hostRef.
 */
public class FileListAdapter extends SelectableListAdapter {
    public final WeakReference<SelectionToolbarProvider> hostRef;
    public final List<String> folderPaths;

    public FileListAdapter(SelectionToolbarProvider presenter, MnoActivity activity, int layoutId, List<UserItem<FileSystemItem>> items, List<String> folderPaths) {
        super(presenter, activity.getDialogManager(), layoutId, items);
        // Held weakly so the adapter does not keep the provider alive, so get() can return null
        // once it has been collected.
        this.hostRef = new WeakReference<>(presenter);
        this.folderPaths = folderPaths;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Casts to FileViewHolder. A holder of any other type throws ClassCastException.
        onBindViewHolder((FileViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((FileViewHolder) holder, position);
    }

    public void onBindViewHolder(FileViewHolder holder, int position) {
        // Unchecked cast: the item list must hold only UserItem of FileSystemItem.
        UserItem<FileSystemItem> item = (UserItem<FileSystemItem>) getItem(position);
        holder.file = item;
        holder.filenameView.setText(item.data.getName());
        FileSystemItem parent = item.data.getParent();
        // A file without a parent gets empty text, which also clears any folder shown when the row
        // was last used.
        holder.folderView.setText(parent != null ? parent.getPath() : "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);
        FileViewHolder viewHolder = new FileViewHolder(this, multiSelectListener, view, multiSelector);
        ButterKnife.bind(viewHolder, view);
        view.setTag(viewHolder);
        return viewHolder;
    }
}
