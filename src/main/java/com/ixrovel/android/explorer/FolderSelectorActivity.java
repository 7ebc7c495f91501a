/*
 * Thin activity on AbsExplorerActivity that supplies its layout, toolbar id and screen name. Each
 * time it starts, it refreshes the storage volumes of the FolderSelectorFragment placed in
 * fragment_container.
 */
package com.ixrovel.android.explorer;

import android.os.Bundle;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class FolderSelectorActivity extends AbsExplorerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getScreenName() {
        return "FolderSelector";
    }

    @Override
    public void onStart() {
        super.onStart();
        ((FolderSelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).sdCardController.refreshVolumes(false, false);
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public int getLayoutId() {
        return R.layout.folder_selector;
    }
}
