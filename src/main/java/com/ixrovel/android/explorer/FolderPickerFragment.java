/*
 * Embeds the same folder browser as a fragment inside an activity that must implement
 * CloudFolderListener, since onAttach casts the context to it. The listener provides the starting
 * folder path and the account name, and it receives the result. The select button reports the
 * current folder path with the type of the chosen storage volume. The select_default button
 * reports the account name with SdcardType.DEFAULT. onAttach has to run before onCreateView
 * because the view setup reads both the listener and the activity.
 */
package com.ixrovel.android.explorer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.common.ui.fragment.base.LifecycleFragment;
import app.widget.recycler.selection.ItemSelector;

import app.cloud.sync2.CloudFolderListener;
import app.explorer.EmptyStateObserver;
import app.explorer.FileExplorerListener;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.explorer.sdcard.SdcardSpinnerBinder;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.explorer.model.SdcardType;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.view.EmptyRecyclerView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.util.Collections;

public class FolderPickerFragment extends LifecycleFragment implements FileExplorerListener {
    public FileExplorerAdapter adapter;
    public CloudFolderListener listener;
    public EmptyRecyclerView gridView;
    public MnoActivity activity;
    public View rootView;
    public SdcardSpinnerBinder sdCardController;

    @Override
    public boolean onNavigate(FileSystemItem folder) {
        this.gridView.getLayoutManager().scrollToPosition(0);
        return false;
    }

    public View findView(int id) {
        return this.rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException if the host is not a MnoActivity and a
        // CloudFolderListener.
        this.activity = (MnoActivity) getLifecycleActivity();
        this.listener = (CloudFolderListener) context;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.select) {
            SdcardSpinnerBinder binder = this.sdCardController;
            // Falls back to the first volume when nothing is selected in the spinner.
            this.listener.onCloudFolderSelected(this.adapter.currentRoot.getPath(),
                    (binder.sdcardSpinner.getSelectedItemPosition() >= 0 ? binder.volumes.get(binder.sdcardSpinner.getSelectedItemPosition())
                    : binder.volumes.get(0)).type);
        } else if (id == R.id.select_default) {
            // The default choice sends the account name in place of a folder path.
            String defaultFolder = this.listener.getAccountName();
            this.listener.onCloudFolderSelected(defaultFolder, SdcardType.DEFAULT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.folder_picker_fragment, container, false);
        this.gridView = (EmptyRecyclerView) findView(R.id.gridview);
        this.gridView.setGridLayoutManager(1, R.dimen.ListGridViewColumnWidth, 1);
        // The browser starts at the folder path supplied by the host listener.
        this.adapter = new FileExplorerAdapter(this.activity, new ItemSelector(), new LocalFileItem(new File(this.listener.getFolderPath())), true);
        this.adapter.fileListener = this;
        this.adapter.registerAdapterDataObserver(new EmptyStateObserver(this.adapter, (TextView) findView(R.id.header_title), findView(R.id.select_default_folder_header)));
        // An empty name filter list is passed here, unlike the EPUB and LCPL list used by the
        // picker activity.
        this.adapter.setNameFilter(Collections.emptyList());
        this.gridView.setAdapter(this.adapter);
        ViewUtils2.clicks(findView(R.id.select), this::onClick);
        ViewUtils2.clicks(findView(R.id.select_default), this::onClick);
        // Kept in a field because onClick reads the spinner's selected volume from it.
        this.sdCardController = new SdcardSpinnerBinder((Spinner) findView(R.id.sd_card_spinner), this.adapter);
        this.sdCardController.refreshVolumes(true, true);
        return this.rootView;
    }

    /**
     * Opening a file and changing the selection have no effect in this fragment.
     */
    @Override
    public void onOpenFile(FileSystemItem fileSystemItem) {
    }

    @Override
    public void onSelectionChanged() {
    }
}
