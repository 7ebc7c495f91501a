package com.ixrovel.android.library.activities;

import android.os.Bundle;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Base of the splash screens: shown while the application data loads, then {@link #gotoNext()}
 * (after the EULA, see app.eula.EulaManager) moves on to the first real screen.
 */
public abstract class SplashScreenActivity extends MnoActivity {
    /** The application, whose book importer the splash uses. */
    public BookariApplication dataManager;

    public abstract void gotoNext();

    /**
     * When false the splash finishes as soon as navigation starts; when true it stays shown until
     * gotoNext finishes it.
     */
    public boolean keepSplashVisible() {
        return false;
    }

    public void prepareNavigation() {
        if (!keepSplashVisible()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataManager = this.application;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.app_name);
    }
}
