package com.ixrovel.android.library.activities;

import android.os.Bundle;
import android.view.Window;

import app.ui.util.ThemeManager;

/**
 * Web view screen shown with the dialog theme and no title bar. The no-title feature must be
 * requested before super.onCreate adds content.
 */
public class DialogWebViewActivity extends WebViewActivity {

	@Override public ThemeManager.ThemePicker getAnimationStyle() {
		return ThemeManager.instance.dialogThemePicker;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
