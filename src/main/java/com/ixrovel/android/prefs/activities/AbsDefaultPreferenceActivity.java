/*
 * Base for the app's preference screens. onCreate applies the theme and sets the task icon and
 * colour. It wraps the subclass layout in a shared settings frame with a toolbar, adds a hidden ad
 * footer to the list, points the preference manager at the app-wide preference store, and starts
 * account initialisation when needed. Dialogs are tracked through DialogManager across start,
 * stop, restart and destroy, and each resume logs a page view named from getPrefsTitle.
 */
package com.ixrovel.android.prefs.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.ads.AdHelper;
import app.book.open.DialogHost;
import app.book.open.DialogManager;
import app.init.PageViewEvent;
import app.init.PostInitTasksManager;
import app.ui.util.AndroidUtils;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.google.android.gms.ads.AdView;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.HtmlTextViewActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsDefaultPreferenceActivity extends RxAppCompatPreferenceActivity implements View.OnClickListener, DialogHost {

	public PostInitTasksManager postInitTasks;
	public Toolbar toolbar;
    public DialogManager dialogManager;
    public BookariApplication application;
	public int layoutResId;

	/**
	 * Null-tolerant removal: does nothing when either the group or the preference is null.
	 */
	public static void removePreferenceSafely(final PreferenceGroup cat, final Preference pref) {
		if ((cat != null) && (pref != null)) {
			cat.removePreference(pref);
		}
	}

	/**
	 * Registering a dialog moves it into the shown set and out of the hidden set.
	 */
	@Override
	public void addDialog(Dialog dialog) {
		dialogManager.shownDialogs.add(dialog);
		dialogManager.hiddenDialogs.remove(dialog);
	}

	public SharedPreferences getPreferencesStore() {
		return getPreferenceManager().getSharedPreferences();
	}

	public void openTextPage(String title, int resourceId) {
		String text = AndroidUtils.readRawResource(resourceId);

		Intent openTextPage = new Intent(this, HtmlTextViewActivity.class);
		openTextPage.putExtra("TITLE", (CharSequence) title);
		openTextPage.putExtra("CONTENTS", (CharSequence) text);
		openTextPage.putExtra("ADD_MARGINS", true);
		startActivity(openTextPage);
	}

	@Override
	public Preference findPreference(CharSequence key) {
		return super.findPreference(key);
	}

	public abstract String getPrefsTitle();

	public void removePreference(Preference preference) {
		removePreferenceSafely(this.getPreferenceScreen(), preference);
	}

	// Override the shared preferences name to be able to use a global preferences file
	@Override
	public SharedPreferences getSharedPreferences(String name, int mode) {
		// Reached through setSharedPreferencesName("default") in onCreate. Any other name keeps
		// the platform behaviour.
		if ("default".equals(name)) {
			return BookariApplication.instance.getPreferences();
		} else {
			return super.getSharedPreferences(name, mode);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        ThemeManager.applyTheme(this, ThemeManager.instance.defaultThemePicker);
        super.onCreate(savedInstanceState);

		if (AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
			Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.app_logo);
			setTaskDescription(new ActivityManager.TaskDescription("Chinois", icon, ContextCompat.getColor(this, R.color.mainThemeColor)));
		}

		// layoutResId is whatever setContentView(int) stored before this point, since that
		// overload only records the id. The layout is inflated here into content_wrapper of the
		// shared settings frame, and setContentView(View) then installs the frame and the toolbar.
		final int layoutResID = layoutResId;
		@SuppressWarnings("ViewParent")
		ViewGroup mainLayout = (ViewGroup) (LayoutInflater.from(this).inflate(R.layout.settings, new LinearLayout(this), false));
		ViewGroup contentWrapper = (ViewGroup) (mainLayout.findViewById(R.id.content_wrapper));
		LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);
		setContentView(mainLayout);

        dialogManager = new DialogManager(this);

		// The ad view is inflated against the list only for its layout params, not attached, and
		// then added as a list footer after AdHelper.hideAd.
		AdView ads = (AdView) getLayoutInflater().inflate(R.layout.panel_ads, getListView(), false);
		AdHelper.hideAd(ads, true);
		getListView().addFooterView(ads);

		application = (BookariApplication)getApplication();
		postInitTasks = new PostInitTasksManager(application, this, new AtomicBoolean());

		getPreferenceManager().setSharedPreferencesName("default");

		// If the application is flagged shouldReset, a native library error is shown and account
		// initialisation is skipped. Otherwise, initialisation starts only when the account is not
		// yet ready.
		if (application.shouldReset) {
			AndroidUtils.showNativeLibraryError(this);
		} else {
			if (!application.isAccountReady()) {
				postInitTasks.startInit();
			}
		}
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
        dialogManager.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Dialogs hidden by onStop are dismissed when the activity comes back, here and again in
		// onResume.
		dialogManager.dismissHiddenDialogs();
	}

	@Override
	public void onResume() {
		super.onResume();
        // A page view is logged off the main thread on every resume, using the subclass title, for
        // example "Preferences/About".
        Schedulers.io().scheduleDirect(new PageViewEvent(application, "Preferences/" + getPrefsTitle()));

        dialogManager.dismissHiddenDialogs();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
        dialogManager.hideAll();
	}

	@Override
	public void removeDialog(Dialog dialog) {
		dialogManager.shownDialogs.remove(dialog);
	}

	@Override
	public void setContentView(int layoutResId) {
		// Only records the id; nothing is inflated until onCreate reads it.
		this.layoutResId = layoutResId;
	}

	@Override
	public void setContentView(View layoutView) {
		super.setContentView(layoutView);

        // The toolbar is looked up once, on the first setContentView(View), and later calls keep
        // it. The layout must contain toolbar_actionbar. Tapping its navigation icon finishes the
        // activity through onClick.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            toolbar.setTitle("Chinois");
            toolbar.setNavigationIcon(ViewUtils2.resolveResourceAttr(this, R.attr.reader_actionbar_logo));
            toolbar.setNavigationOnClickListener(this);
        }
	}

    @Override
    public <T> com.trello.rxlifecycle4.LifecycleTransformer<T> getLoader() {
        return bindToLifecycle();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
