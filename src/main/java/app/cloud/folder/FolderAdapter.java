/*
 * Backs a MaterialDialog list of sync folder choices. The adapter inflates one plain text row per
 * FolderItem, and a click on a row either stores the default storage folder as the sync folder
 * preference or opens a folder picker activity. The dialog reaches the adapter through
 * attachDialog, and rows are only filled in once it is set. Clicks go through the host given to
 * the constructor, which must be a FolderChoiceItem carrying the preferences fragment and folder
 * name, and the dialog is dismissed after either action.
 */
package app.cloud.folder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import app.dialog.callback.DialogCallback;
import app.io.zip.StringUtils;
import app.prefs.sync.FolderChoiceItem;
import app.prefs.sync.SyncPreferencesFragment;
import app.reader.request.AppEnvironment;
import app.ui.util.AndroidUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.cloud.activities.CloudSelectFolderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Custom adapter implementation for the {@link RecyclerView} widget, handling the display of the
 * {@link MaterialDialog} choice dialog items.
 */
public class FolderAdapter extends RecyclerView.Adapter implements DialogCallback {

    /**
     * The ViewHolder class instantiates and applies the child layout for dialog items.
     */
    public static class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView title;
        public final ImageView icon;
        public final FolderAdapter adapter;

        /**
         * Each holder listens for clicks on its whole row and keeps the adapter so it can read the
         * host, dialog and items when clicked.
         */
        public FolderViewHolder(final View itemView, FolderAdapter adapter) {
            super(itemView);
            icon = itemView.findViewById(android.R.id.icon);
            title = itemView.findViewById(android.R.id.title);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            FolderHost callback = adapter.callback;
            // With no host set, a click does nothing, not even dismissing the dialog.
            if (callback != null) {
                MaterialDialog dialog = adapter.dialog;
                int adapterPosition = getAdapterPosition();
                FolderItem folderItem = adapter.items.get(getAdapterPosition());
                // The host is cast to FolderChoiceItem, so any other FolderHost implementation
                // fails here with ClassCastException.
                FolderChoiceItem choice = (FolderChoiceItem) callback;
                SyncPreferencesFragment fragment = choice.fragment;
                String folder = choice.folder;
                Objects.requireNonNull(fragment);
                // Row 0 is handled here; every other row opens CloudSelectFolderActivity with the
                // host's folder name in the "FOLDER" extra.
                if (adapterPosition == 0) {
                    // The first entry selects the default folder; paths on external storage are stored with an "ext://" prefix
                    String path = AppEnvironment.getInstance().getStorageDirectory();
                    if (StringUtils.startsWith(path, AndroidUtils.getExternalStoragePath())) {
                        path = path.replaceFirst(AndroidUtils.getExternalStoragePath(), "ext://");
                    }
                    fragment.getPreferenceDataStore().putString("syncFolder", path);
                    Preference preference = fragment.syncFolderPreference;
                    // Only the shown summary is normalized here; the value already stored under
                    // "syncFolder" keeps the form it had.
                    if (StringUtils.equals(path, "ext:/")) {
                        path = "ext://";
                    }
                    preference.setSummary(StringUtils.startsWith(path, "ext://")
                            ? path.replaceFirst("ext://", AndroidUtils.getExternalStoragePath())
                            : path);
                } else {
                    Intent intent = new Intent(fragment.getActivity(), CloudSelectFolderActivity.class);
                    intent.putExtra("FOLDER", folder);
                    fragment.startActivity(intent);
                }
                // Dismissal relies on attachDialog having been called before the click; otherwise
                // dialog is null here.
                dialog.dismiss();
            }
        }
    }

    public MaterialDialog dialog;
    public FolderHost callback;
    /**
     * Row order matters: the click handler treats position 0 as the default-folder entry.
     */
    public List<FolderItem> items = new ArrayList<>(4);

    public FolderAdapter(FolderHost selection) {
        this.callback = selection;
    }

    @Override
    public void attachDialog(final MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_simplelist_item, parent, false);
        return new FolderViewHolder(v, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int i) {
        FolderViewHolder holder = (FolderViewHolder) rawHolder;
        // Until a dialog is attached the holder is left unbound, because the text color comes from
        // the dialog's builder.
        if (this.dialog != null) {
            FolderItem item = this.items.get(i);
            // An item without content fails here with NullPointerException rather than showing a
            // blank row.
            Objects.requireNonNull(item.content);
            // Icons
            holder.icon.setVisibility(View.GONE);
            // Text color
            holder.title.setTextColor(this.dialog.getBuilder().getItemColor());
            // Item content
            holder.title.setText(item.content.text);
            // Text alignment: the row layout's own (start) alignment applies.
        }
    }

    /**
     * Declares no methods; the click handler needs the concrete FolderChoiceItem behind it.
     */
    public interface FolderHost {
    }
}
