/*
 * Activity for picking one file. createIntent packs the start folder, the optional restricted
 * folder, the extension and the title into extras, and the picker fragment reads them back.
 * onResume shows the title in the toolbar.
 */
package com.ixrovel.android.explorer;

import android.content.Context;
import android.content.Intent;

import app.ui.util.FileStorage;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;

/**
 * Simple file picker looking for a file with a given extension.
 */
public class FilePickerActivity extends AbsExplorerActivity {

    public static Intent createIntent(Context context, String startFolder, String restrictedFolder, String extension, String title) {
        Intent intent = new Intent(context, FilePickerActivity.class);
        // A start folder that is null or does not exist on disk is replaced by the external
        // storage path, so START_FOLDER is always set.
        if (startFolder != null && new File(startFolder).exists()) {
            intent.putExtra("START_FOLDER", startFolder);
        } else {
            intent.putExtra("START_FOLDER", FileStorage.getExternalStoragePath());
        }
        // May be null; the fragment then roots the adapter at the start folder.
        intent.putExtra("RESTRICTED_FOLDER", restrictedFolder);
        intent.putExtra("EXTENSION", extension);
        // The shown title is the search_label string followed by the caller's title.
        intent.putExtra("TITLE", context.getString(R.string.search_label) + " " + title);
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assumes the extras that createIntent sets are present; the title is applied again on
        // every resume.
        String title = getIntent().getExtras().getString("TITLE");
        if (title != null) {
            supportToolbar.setTitle(title);
        }
    }

    @Override
    public int getToolbarLayoutId() {
        return R.id.toolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.file_picker;
    }

    @Override
    public String getTitleText() {
        // Fixed title text for this screen, returned by getTitleText.
        return "FolderSelector";
    }
}
