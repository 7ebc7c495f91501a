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

/**
 * Opens the folder picker directly when the sync folder is the default one. Otherwise it first
 * offers a choice between default and choose.
 */
public final class SyncFolderClickListener implements View.OnClickListener {
    public final SyncPreferencesFragment fragment;

    public SyncFolderClickListener(SyncPreferencesFragment syncPreferencesFragment) {
        this.fragment = syncPreferencesFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SyncPreferencesFragment syncPreferencesFragment = this.fragment;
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
        String defaultFolder = AppEnvironment.getInstance().getDefaultFolder();
        char separator = p.a.a.b.d_2.a;
        // Both sides pass through the same d_2.a call with the same separator, so they are
        // compared in one form.
        if (StringUtils.areEqual(p.a.a.b.d_2.a(defaultFolder, separator, false), p.a.a.b.d_2.a(folder, separator, false))) {
            Intent intent = new Intent(syncPreferencesFragment.getLifecycleActivity(), CloudSelectFolderActivity.class);
            intent.putExtra("FOLDER", folder);
            syncPreferencesFragment.startActivity(intent);
        } else {
            // Offer a choice between the default folder and picking another one
            FolderAdapter folderAdapter = new FolderAdapter(new FolderChoiceItem(syncPreferencesFragment, folder));
            Context defaultContext = syncPreferencesFragment.getLifecycleActivity();
            FolderItem.Builder defaultBuilder = new FolderItem.Builder(defaultContext);
            defaultBuilder.title = defaultContext.getString(R.string.default_);
            // Adapter order is fixed: the default entry at position 0, then the choose entry at
            // position 1.
            FolderItem defaultItem = new FolderItem(defaultBuilder, null);
            folderAdapter.items.add(defaultItem);
            folderAdapter.notifyItemInserted(folderAdapter.items.size() - 1);
            Context chooseContext = syncPreferencesFragment.getLifecycleActivity();
            FolderItem.Builder chooseBuilder = new FolderItem.Builder(chooseContext);
            chooseBuilder.title = chooseContext.getString(R.string.choose);
            FolderItem chooseItem = new FolderItem(chooseBuilder, null);
            folderAdapter.items.add(chooseItem);
            folderAdapter.notifyItemInserted(folderAdapter.items.size() - 1);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(syncPreferencesFragment.getLifecycleActivity());
            builder.g(R.string.sync_folder);
            MnoLinearLayoutManager layoutManager = new MnoLinearLayoutManager(syncPreferencesFragment.getLifecycleActivity(), 1, false);
            // An adapter and a custom view exclude each other on the builder. Setting both fails
            // here with IllegalStateException.
            if (builder.p != null) {
                throw new IllegalStateException("You cannot set adapter() when you're using a custom view.");
            }
            builder.M = folderAdapter;
            builder.N = layoutManager;
            MaterialDialog.Builder cancelBuilder = builder.e(R.string.cancel_label);
            new MaterialDialog(cancelBuilder).show();
        }
    }
}
