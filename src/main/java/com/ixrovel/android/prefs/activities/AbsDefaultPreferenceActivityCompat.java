/*
 * AppCompat-based counterpart to the preference activity base. It applies the default theme and
 * stores the application before super.onCreate. It then sets the settings_compat layout with a
 * toolbar whose navigation icon finishes the activity. Finally it hands a
 * CompatPreferencesInitTask to runAfterApplicationInitialized.
 */
package com.ixrovel.android.prefs.activities;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.prefs.sync.CompatPreferencesInitTask;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoLifecycleActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class AbsDefaultPreferenceActivityCompat extends MnoLifecycleActivity {
    public BookariApplication application;
    public Toolbar toolbar;

    public void onClick(final View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in place before any views are
        // created.
        ThemeManager.applyTheme(this, ThemeManager.instance.defaultThemePicker);
        application = (BookariApplication) getApplication();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_compat);

        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            toolbar.setTitle("Chinois");
            toolbar.setNavigationIcon(ViewUtils2.resolveResourceAttr(this, R.attr.reader_actionbar_logo));
            toolbar.setNavigationOnClickListener(this::onClick);
        }
        // Preference setup is deferred until the application has finished initialising.
        runAfterApplicationInitialized(new CompatPreferencesInitTask(this));
    }
}
