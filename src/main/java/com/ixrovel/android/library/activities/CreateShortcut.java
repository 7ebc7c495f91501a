/*
 * Library list screen for picking a book to turn into a home-screen shortcut. The toolbar panel
 * stays hidden, the search key and settings item are disabled, and the screen finishes on back or
 * whenever it stops. Picking a book builds a view intent for the reader activity. That intent is
 * returned as the result, together with the book's name and a cover icon sized by screen density,
 * and the screen then finishes.
 */
package com.ixrovel.android.library.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import app.eula.AppUtils;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.model.ViewType;

public class CreateShortcut extends LibraryActivity {

	public CreateShortcut() { super(MnoActivityType.Shortcut); }

	@Override public ViewType getDefaultViewType() { return ViewType.LIST; }

	/**
	 * The requested visibility is ignored. A visible panel is only ever hidden, together with its
	 * toolbar.
	 */
	@Override
	public void setPanelVisible(boolean visible) {
		if (panelVisible) {
			panelVisible = false;
			ViewUtils2.setVisibilityFlag(toolbar, false);
		}
	}

	@Override
	public void initViews() {
		// The same hiding is repeated after the parent has built the views.
		super.initViews();
		if (panelVisible) {
			panelVisible = false;
			ViewUtils2.setVisibilityFlag(toolbar, false);
		}
	}

	@Override public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (super.onCreateOptionsMenu(menu)) {
			MenuItem settings = menu.findItem(com.ixrovel.assimil.zh_cn.fr.chinois.R.id.settings);
			if (settings != null) settings.setVisible(false);
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Search key presses skip the parent's handling and are reported as unhandled.
		if (keyCode != KeyEvent.KEYCODE_SEARCH) return super.onKeyDown(keyCode, event);
		else return false;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_SEARCH) return super.onKeyUp(keyCode, event);
		else return false;
	}

	@Override public boolean handleBack() {
		return false;
	}

	@Override public void onStop() {
		super.onStop();
		// Stopping without finishing, for example when the user switches apps, still ends the
		// picker.
		if (!isFinishing()) {
			finish();
		}
	}

	@Override public void saveFilterPanelState() {
		// Panel state is not saved
	}

	@Override
	public void openDocument(BookInfos b) {
		Log.i("CreateShortcut", "Add shortcut for " + b.title);

		Log.i("CreateShortcut", "Create shortcut for " + b);
		trackEvent("Shortcut", "Create", b.getFormat().name);

		// Intent that opens the book in the reader
		Intent shortcutIntent = new Intent();
		shortcutIntent.setClassName(this, "com.ixrovel.android.library.activities.BookReaderActivity");
		shortcutIntent.setAction(Intent.ACTION_VIEW);
		shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The data URI is the book file and the type is the format's name. SHORTCUT_BOOK_ID_EXTRA
		// carries the document id.
		shortcutIntent.setDataAndType(Uri.fromFile(b.getFile()), b.getFormat().name);
		shortcutIntent.putExtra("SHORTCUT_BOOK_ID_EXTRA", b.documentId);

		Intent intent = new Intent();

		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// Title
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, b.getName2());

		// icon
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		int iconSize;
		// Base icon size in pixels by density: 36 low, 48 medium, 72 high, 96 xhigh, and 72 for
		// any other density. When isTabletOrPhone is true it grows by half, for example 72 becomes
		// 108.
		switch (densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				iconSize = 36;
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				iconSize = 48;
				break;
			case DisplayMetrics.DENSITY_HIGH:
				iconSize = 72;
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				iconSize = 96;
				break;
			default:
				iconSize = 72;
		}

		if (AndroidUtils.isTabletOrPhone()) iconSize += iconSize / 2;

		Bitmap cover = AppUtils.Helpers.createCoverBitmap(b, iconSize);
		// Without a cover bitmap, the no-cover drawable is supplied as an icon resource instead.
		if (cover != null)
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, cover);
		else {
			Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, com.ixrovel.assimil.zh_cn.fr.chinois.R.drawable.no_cover_theme_light);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		}

		// Store this as the result of the shortcut creation process
		setResult(RESULT_OK, intent);

		// Exit immediately
		finish();
	}

    @Override public String getScreenName() {
        return "CreateShortcut";
    }
}
