/*
 * Base screen for an explorer: subclasses supply the layout, which holds an ExplorerFragment under
 * fragment_container. The back key is first offered to that fragment, and the screen closes only
 * when the fragment is absent or does not handle the key. The home button always closes the
 * screen.
 */
package com.ixrovel.android.explorer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import app.explorer.ExplorerFragment;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Screen hosting one explorer fragment (declared in its layout under fragment_container): back
 * goes up a folder before leaving, the home button closes the screen.
 */
public abstract class AbsExplorerActivity extends MnoActivity {

    public abstract int getLayoutId();

    public String getScreenName() {
        return "Explorer";
    }

    @Override
    public String getTitleText() {
        return getScreenName();
    }

    public ExplorerFragment getExplorerFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns null when the container holds nothing or holds another type of fragment, so
        // callers must handle a missing explorer.
        return fragment instanceof ExplorerFragment ? (ExplorerFragment) fragment : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container's fragment can only be looked up once this layout has been inflated.
        setContentView(getLayoutId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExplorerFragment fragment = getExplorerFragment();
            if (fragment == null || !fragment.handleBackPressed()) {
                finish();
            }
            // Back is always consumed here, whether the fragment went up a folder or the screen
            // finished, so the superclass never receives it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
