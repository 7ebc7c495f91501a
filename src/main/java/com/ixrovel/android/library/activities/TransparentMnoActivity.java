/*
 * Activity whose animation style is the transparent dialog theme picker.
 */
package com.ixrovel.android.library.activities;

import app.ui.util.ThemeManager;

public abstract class TransparentMnoActivity extends MnoActivity {

	@Override
	public ThemeManager.ThemePicker getAnimationStyle() {
		return ThemeManager.DialogThemePicker.transparentThemePicker;
	}

}
