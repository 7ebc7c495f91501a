package app.prefs.sync;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.cloud.activities.CloudSelectFolderActivity;
import com.ixrovel.android.view.MnoLinearLayoutManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.cloud.folder.FolderAdapter;
import app.cloud.folder.FolderItem;
import app.io.zip.StringUtils;
import app.prefs.DatabasePrefs;
import app.reader.request.AppEnvironment;
import app.ui.util.AndroidUtils;

import org.apache.commons.io.FilenameUtils;

public final class SyncFolderClickListener implements View.OnClickListener {
    public final SyncPreferencesFragment fragment;

    public SyncFolderClickListener(SyncPreferencesFragment syncPreferencesFragment) {
        this.fragment = syncPreferencesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SyncPreferencesFragment syncPreferencesFragment = this.fragment;
        // The cast holds only if the fragment's data store is a DatabasePrefs; the value may be
        // null, which the StringUtils checks below accept.
        String folder = ((DatabasePrefs) syncPreferencesFragment.getPreferenceDataStore()).getCachedValue("syncFolder");
        if (folder == null) {
            folder = null;
        }
        if (StringUtils.areEqual(folder, "ext:/")) {
            folder = "ext://";
        }
        if (StringUtils.startsWith(folder, "ext://")) {
            folder = folder.replaceFirst("ext://", AndroidUtils.getExternalStoragePath());
        }
        String defaultFolder = AppEnvironment.getInstance().getDatabaseDirectory();
        // Both sides are normalized the same way, without a trailing separator, so they are
        // compared in one form.
        if (StringUtils.areEqual(FilenameUtils.normalizeNoEndSeparator(defaultFolder), FilenameUtils.normalizeNoEndSeparator(folder))) {
            Intent intent = new Intent(syncPreferencesFragment.getActivity(), CloudSelectFolderActivity.class);
            intent.putExtra("FOLDER", folder);
            syncPreferencesFragment.startActivity(intent);
        } else {
            // Offer a choice between the default folder and picking another one
            FolderAdapter folderAdapter = new FolderAdapter(new FolderChoiceItem(syncPreferencesFragment, folder));
            Context defaultContext = syncPreferencesFragment.getActivity();
            FolderItem.FolderItemContent defaultBuilder = new FolderItem.FolderItemContent(defaultContext);
            defaultBuilder.text = defaultContext.getString(R.string.default_);
            FolderItem defaultItem = new FolderItem(defaultBuilder, null);
            folderAdapter.items.add(defaultItem);
            // Each add gets its own insert notification at the new last index, default first and
            // choose second.
            folderAdapter.notifyItemInserted(folderAdapter.items.size() - 1);
            Context chooseContext = syncPreferencesFragment.getActivity();
            FolderItem.FolderItemContent chooseBuilder = new FolderItem.FolderItemContent(chooseContext);
            chooseBuilder.text = chooseContext.getString(R.string.choose);
            FolderItem chooseItem = new FolderItem(chooseBuilder, null);
            folderAdapter.items.add(chooseItem);
            folderAdapter.notifyItemInserted(folderAdapter.items.size() - 1);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(syncPreferencesFragment.getActivity());
            builder.title(R.string.sync_folder);
            MnoLinearLayoutManager layoutManager = new MnoLinearLayoutManager(syncPreferencesFragment.getActivity(), 1, false);
            // An adapter and a custom view exclude each other on the builder. Setting both fails
            // with IllegalStateException.
            builder.adapter(folderAdapter, layoutManager);
            // The dialog gets only a negative cancel button, no positive one.
            MaterialDialog.Builder cancelBuilder = builder.negativeText(R.string.cancel_label);
            cancelBuilder.show();
        }
    }
}
