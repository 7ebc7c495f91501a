/*
 * Shows a dialog listing the reader's CSS themes, and applies or edits the chosen one. show()
 * reads the current theme name from the CssPreferenceManager singleton and builds the list with
 * this object as the ThemeFontAdapter listener. The buttons go to ThemeDialogListener and
 * cancelling goes to ThemeCancelListener; both receive this object. applyCss stores the name,
 * builds a theme, posts it as a background task on the presenter and closes the dialog. editCss
 * opens the CSS editor activity and marks the presenter so the theme is reloaded later.
 */
package app.reader.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.library.adapters.book.ThemeFontAdapter;
import app.reader.epub.ThemeApplyTask;
import app.reader.epub.ThemeablePresenter;
import app.eula.AppUtils.Helpers;
import app.io.zip.StringUtils;

import com.ixrovel.android.library.activities.EditCssActivity;
import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.utils.ThemeBuilder;

import java.util.TreeSet;

public class CssSelectionDialog implements ThemeFontAdapter.ThemeFontListener {

	/**
	 * Set to the stored current theme name each time show() runs; the listeners built there get
	 * this object and so can reach it.
	 */
	public String selectedCssName;
	public AlertDialog dialog;
	public final ThemeablePresenter presenter;
	public final Context context;

	public CssSelectionDialog(Context context, ThemeablePresenter presenter) {
		this.context = context;
		this.presenter = presenter;
	}

	/**
	 * Lists the themes, the current one checked: Apply (-1), New theme (-2) and Edit (-3) go to
	 * ThemeDialogListener; a tap on a row only picks it.
	 */
	public final void show() {
		CssPreferenceManager cssPreferenceManager = CssPreferenceManager.getInstance();
		selectedCssName = cssPreferenceManager.getCurrentCssName();
		ThemeDialogListener listener = new ThemeDialogListener(this);
		// The dialog is kept in a field so applyCss can dismiss it. The TreeSet sorts the theme
		// list and drops any duplicate entries.
		dialog = Helpers.createDialogBuilder(context)
				.setTitle(R.string.css_themes_title)
				.setAdapter(new ThemeFontAdapter(context, new TreeSet<>(cssPreferenceManager.getThemes()), R.layout.css_theme_item, this), null)
				.setPositiveButton(R.string.css_apply, listener)
				.setNegativeButton(R.string.theme_create, listener)
				.setNeutralButton(R.string.edit_label, listener)
				.setOnCancelListener(new ThemeCancelListener(this, cssPreferenceManager))
				.create();
		dialog.show();
	}

	@Override
	public void applyCss(String cssName) {
		// The name is stored as current before buildTheme runs. The built theme is then applied by
		// a task on the presenter's background queue under the name ApplyCssTask, and the dialog
		// is dismissed through the host activity.
		CssPreferenceManager cssPreferenceManager = CssPreferenceManager.getInstance();
		cssPreferenceManager.setCurrentCssName(cssName);
		ThemeBuilder theme = cssPreferenceManager.buildTheme(presenter);
		ThemeApplyTask themeApplyTask = new ThemeApplyTask(presenter, theme);
		presenter.presenter.postBackgroundTask("ApplyCssTask", themeApplyTask);
		Helpers.dismissDialog(presenter.presenter.getActivity(), dialog);
	}

	public final void editCss(String cssName) {
		Intent intent = new Intent(context, EditCssActivity.class);
		Bundle bundle = new Bundle();

		// The editor activity receives the theme to edit under the "cssName" key.
		bundle.putString("cssName", cssName);

		intent.putExtras(bundle);
		context.startActivity(intent);
		// Marks the presenter for a later update with the edited theme name. Because of |=,
		// fontLoaded stays true if it already was, and otherwise becomes true only when the edited
		// theme is the current one.
		presenter.pendingUpdate = true;
		presenter.fontName = cssName;
		presenter.fontLoaded |= StringUtils.areEqual(cssName, CssPreferenceManager.getInstance().getCurrentCssName());
	}
}
