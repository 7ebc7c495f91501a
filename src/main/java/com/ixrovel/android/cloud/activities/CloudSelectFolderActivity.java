/*
 * Lets the user pick the folder to sync and confirm it. The starting folder comes from the
 * "FOLDER" intent extra or, failing that, the saved "oldSyncFolder" preference. When a folder is
 * chosen, onCloudFolderSelected turns it into a canonical path and shows a yes/no dialog; the
 * ConfirmFolderListener it creates receives that path. onCreate inflates the layout before onStart
 * sets the toolbar title and the navigation handler.
 */
package com.ixrovel.android.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import app.cloud.listeners.ConfirmFolderListener;
import app.cloud.listeners.NavigationClickListener;
import app.cloud.sync2.CloudFolderListener;
import app.eula.AppUtils;
import app.library.LibraryDataManager;
import app.prefs.DefaultPrefsHolder;
import app.ui.util.AndroidUtils;
import app.util.text.StringHelpers;

import com.ixrovel.android.explorer.model.SdcardType;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.io.IOException;

public class CloudSelectFolderActivity extends MnoActivity implements CloudFolderListener {

	@Override
	public String getTitleText() {
		return "CloudSelectFolder";
	}

	/**
	 * The intent extra wins. Otherwise the value comes from the cloud service's stored
	 * preferences, and it is null if "oldSyncFolder" was never saved.
	 */
	@Override
	public String getFolderPath() {
		final Intent intent = getIntent();
		final String folder = intent.getStringExtra("FOLDER");
		if (folder != null) {
			return folder;
		}
		return ((DefaultPrefsHolder) ((LibraryDataManager) getAppModel()).cloudService.userPreferences.preferences).prefs.getString("oldSyncFolder", null);
	}

	/**
	 * Returns a folder path: the "DEFAULT_FOLDER" extra if present, otherwise exactly what
	 * getFolderPath returns, so it can also be null.
	 */
	@Override
	public String getAccountName() {
		final Intent intent = getIntent();
		final String folder = intent.getStringExtra("DEFAULT_FOLDER");
		if (folder != null) {
			return folder;
		}
		return getFolderPath();
	}

	@Override
	public void onCloudFolderSelected(String folder, SdcardType sdcardType) {
		// The canonical path resolves "." and ".." segments and links, so the dialog and listener
		// see the real location. If it throws IOException, the path as given is kept and only a
		// warning is logged.
		try {
			File file = new File(folder);
			folder = file.getCanonicalPath();
		} catch (IOException e) {
			Log.w("CloudSelectFolderActivity", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
		}
		String title = getString(R.string.confirm_folder_to_sync_title);
		String message = getString(R.string.confirm_folder_to_sync_message, folder);
		SparseArray<Integer> idMap = AndroidUtils.savedActionBarHeights;
		// Captures the path after canonicalization, so the listener acts on the same string the
		// dialog message showed.
		final String folderSelected = folder;
		AppUtils.Helpers.showYesNoDialog(this, title, message, new ConfirmFolderListener(this, folderSelected));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_select_folder);
	}

	@Override
	public void onStart() {
		super.onStart();
		supportToolbar.setTitle(R.string.sync_folder);
		supportToolbar.setNavigationOnClickListener(new NavigationClickListener(this));
	}
}
