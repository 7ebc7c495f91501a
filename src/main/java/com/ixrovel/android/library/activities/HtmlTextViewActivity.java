/*
 * Renders the "CONTENTS" intent extra as HTML and puts the "TITLE" extra in the action bar. The
 * optional "ADD_MARGINS" flag pads the text container. The info menu item is shown only when
 * "DESCRIPTION" has content, and opening it shows that description in an alert.
 */
package com.ixrovel.android.library.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.eula.AppUtils;
import app.ui.util.ViewUtils2;
import app.io.zip.StringUtils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Activity serving to display HTML text.
 *
 */
public class HtmlTextViewActivity extends MnoActivity {

	public HtmlTextView htmlTextView;
	public String description;

	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.general_textview);

		final Intent intent = getIntent();
        htmlTextView = (HtmlTextView) findViewById(R.id.textview_widget);

        description = intent.getStringExtra("DESCRIPTION");
        final String contents = intent.getStringExtra("CONTENTS");
        boolean addMarginFromPopup = intent.getBooleanExtra("ADD_MARGINS", false);
		if (addMarginFromPopup) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(R.id.textViewContainer).getLayoutParams();
			// The theme attribute resolves to a dimension resource id, which is then converted to
			// pixels and applied to all four sides.
			int margin = ViewUtils2.resolveResourceAttr(this, androidx.appcompat.R.attr.dialogPreferredPadding);
			margin = (int) (getResources().getDimension(margin));
			params.setMargins(margin, margin, margin, margin);
		}
        htmlTextView.setHtml(contents);
    }

	@Override
    public boolean onOptionsItemSelected(final MenuItem item) {
		final int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			finish();
			return true;
		} else if (itemId == R.id.infos) {
			String title = getIntent().getStringExtra("TITLE");
			// Falls back to the generic infos label when no title extra was given.
			title = (title == null) ? getString(R.string.infos_label) : title;
			AppUtils.Helpers.showAlertWithAction(this, title, description, null);
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
    }

	@Override
	public int getMenuId() {
		return R.menu.menu_webview;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The lookup may return null if the inflated menu has no infos item.
		MenuItem infos = menu.findItem(R.id.infos);
		boolean hasDescription = StringUtils.hasContent(description);
		if (infos != null) {
			infos.setVisible(hasDescription);
		}
		// Returning true keeps the menu displayed.
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("TITLE"));
	}

	@Override
	public String getTitleText() {
		return "HtmlTextViewActivity";
	}
}
