/*
 * Shows exported HTML in the inherited web view and lets the toolbar save or share it. Content
 * arrives either as an HTML string through loadContents or as a URL through loadUrl. When saving,
 * the file behind sourceUrl is read back if one was set, and the text goes to
 * NoteFileManager.instance.exportHtml. share runs that same save without a dialog and hands the
 * resulting file to ShareHelper.
 */
package com.ixrovel.android.library.activities;

import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import app.eula.AppUtils;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.reader.request.ShareContent;
import app.notes.export.NoteFileManager;
import app.reader.dialog.ShareHelper;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ExportWebViewActivity extends WebViewActivity {
	
	/**
	 * Short date plus short time in the default locale, used to stamp share titles.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	/**
	 * Holds the last string passed to loadContents, and is overwritten with the source file's text
	 * whenever a save reads sourceUrl.
	 */
	public String contents;
	/**
	 * Set only by loadUrl; once non-null it takes precedence over contents when saving.
	 */
	public String sourceUrl;
	public static List<Annotation> annotations;

	/**
	 * Returns the exported file, or null when reading the source or writing the export throws
	 * IOException. With showMsg true, a dialog reports either the written path or the failure.
	 */
	public final File saveContentsToFile(boolean showMsg) {
		Log.e(ExportWebViewActivity.class.getSimpleName(), "saveContentsToFile: " + sourceUrl);
		File file = null;
		String msg;
		try {
			if (sourceUrl != null) {
				File sourceFile = new File(sourceUrl.replaceFirst("file://", ""));
				// Uses the platform default charset, not the UTF-8 used when loading a string.
				contents = FileUtils.readFileToString(sourceFile, Charset.defaultCharset());
			}

			file = NoteFileManager.instance.exportHtml(contents, "Export-");
			msg = getString(R.string.successful_write_file, file.getAbsolutePath());
		} catch (IOException e) {
			msg = getString(R.string.failed_write_file);
			Log.w(ExportWebViewActivity.class.getSimpleName(), e.getMessage(), e);
		}

		if (showMsg) {
			AlertDialog.Builder builder = AppUtils.Helpers.createDialogBuilder(this);
			builder.setTitle(R.string.note_synthesis);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok_label, null);
			AppUtils.Helpers.showBuilderOnUi(this, builder);
		}
		
		return file;
	}

	@Override
	public boolean onToolbarItemClick(MenuItem item) {
		final int itemId = item.getItemId();
		
		if (itemId == R.id.save) {
			saveContentsToFile(true);
			return true;
		}
		
		if (itemId == R.id.share) {
			share();
			return true;
		}
		
		return false;
	}

	@Override
	public void loadContents(String contents) {
		this.contents = contents;
		// The charset is given as the encoding argument and the data is not URL-decoded, so the
		// string is read as UTF-8.
		webView.loadDataWithBaseURL(null, contents, "text/html", "UTF-8", null);
	}

	@Override
	public void loadUrl(String url) {
		sourceUrl = url;
		webView.loadUrl(sourceUrl);
	}

	@Override
	public int getLayoutId() {
		return R.layout.notebook_export_main;
	}

	@Override
	public int getToolbarLayoutId() {
		return R.id.toolbar;
	}

	@Override
	public int getMenuResId() {
		return R.menu.toolbar_notebook_export_main;
	}

	public void share() {
		// The title is the note synthesis label followed by the current short date and time in
		// parentheses.
		final String title = getString(R.string.note_synthesis) + " (" + dateFormat.format(new Date()) + ")";

		List<FileSystemItem> items = new ArrayList<FileSystemItem>();

		int nbSelectedItems = (annotations == null) ? 0 : annotations.size();
		// Saves silently; if that fails, nothing is shared and no message is shown.
		File exportFile = saveContentsToFile(false);
		if (exportFile == null) {
			return;
		}
		items.add(new LocalFileItem(exportFile));
		
		// The shared text is the title plus a newline, and the item list holds the single exported
		// file.
		final ShareContent shareContent = new ShareContent(title,
				title + "\n",
				items,
				"",
				LocalFileItem.class);
		ShareHelper.shareItems(this, shareContent);
	}
}
