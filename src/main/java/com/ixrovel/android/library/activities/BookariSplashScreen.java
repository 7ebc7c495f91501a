/*
 * General splash screen. It hides the rmsdk and urms views and, once the application is
 * initialized, runs SplashEulaRunnable with this activity. When the splash moves on it prepares
 * navigation, restores the last tab and closes.
 */
package com.ixrovel.android.library.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.eula.EulaManager;
import app.base.android.ui.splash.SplashEulaRunnable;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class BookariSplashScreen extends SplashScreenActivity {

	public static final int DEFAULT_FLAGS;

	static {
		DEFAULT_FLAGS = 0;
	}

	public EulaManager presenter;

	public boolean isStarted = false;

	@Override
	public ThemeManager.ThemePicker getAnimationStyle() {
		return ThemeManager.instance.splashThemePicker;
	}

	@Override
	public void gotoNext() {
		prepareNavigation();
		restoreLastTab();
		finish();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.presenter = new EulaManager(this);

		setContentView(R.layout.splash_screen);

		View rmsdkView = findViewById(R.id.rmsdk);
		ViewUtils2.setVisibilityFlag(rmsdkView, false);
		View urmsView = findViewById(R.id.urms);
		ViewUtils2.setVisibilityFlag(urmsView, false);

		this.runAfterApplicationInitialized(new SplashEulaRunnable(this));
	}

	@SuppressLint("MissingSuperCall") @Override
	public void onResume() {
		onResumeSafely();
	}

	/**
	 * Returning true keeps the splash shown rather than letting it be dismissed early.
	 */
	@Override public boolean keepSplashVisible() {
		return true;
	}

	@Override public String getScreenName() {
		return "BookariSplashScreen";
	}
}
