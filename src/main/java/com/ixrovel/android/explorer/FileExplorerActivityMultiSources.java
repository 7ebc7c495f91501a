/*
 * Activity with tabs that shows one explorer fragment per source tab: "local" for device storage
 * and "dropbox". The nested TabSelectedListener creates each tab's fragment on first selection and
 * caches it by tab tag. On later switches it detaches and attaches that fragment instead of
 * rebuilding it. Whichever fragment was selected last is stored in currentFragment, and the back
 * key is routed to it. Both onCreate and onResume defer their setup tasks until the application
 * has been initialized.
 */
package com.ixrovel.android.explorer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.explorer.ClearSelectionTask;
import app.explorer.DocumentReader;
import app.explorer.DropboxExplorerFragment;
import app.explorer.ExplorerFragment;
import app.explorer.LocalExplorerFragment;
import app.explorer.filesystem.LocalFileItem;
import app.ui.util.FileStorage;

import com.google.android.material.tabs.TabLayout;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.HashMap;
import java.util.Map;

public class FileExplorerActivityMultiSources extends MnoActivity {

    public static final int TAB_INDEX = 0;

    /**
     * Set only through setCurrentFragment by onTabSelected, and cast to ExplorerFragment when the
     * back key is pressed; it stays null until some tab is selected.
     */
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.explorer_main);

        runAfterApplicationInitialized(new DocumentReader(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        runAfterApplicationInitialized(new ClearSelectionTask(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. With no fragment nothing happens. If the fragment handles
        // back itself (for example by going up a folder), the activity stays open. Otherwise the
        // activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExplorerFragment explorerFragment = (ExplorerFragment) currentFragment;
            if (explorerFragment != null && !explorerFragment.handleBackPressed()) {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the explorer.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void registerTab(TabLayout tabLayout, String title, String key, String selected) {
        // The key becomes the tab tag that TabSelectedListener switches on. The tab starts
        // selected only when the key equals selected, so selected must not be null.
        tabLayout.addTab(tabLayout.newTab().setText(title).setTag(key), selected.equals(key));
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
        /**
         * Cache of fragments keyed by tab tag. Once a tag is stored, its fragment is reused for
         * the whole life of the listener.
         */
        public final Map<Object, Fragment> fragments = new HashMap<Object, Fragment>();

        public final Fragment getFragment(final TabLayout.Tab tab) {
            Fragment fragment = null;

            if (tab == null) {
                return null;
            }

            // Only the first lookup of a tag builds a fragment. A tag other than "local" or
            // "dropbox" stores null, and because containsKey is then true, later lookups return
            // that null without trying again.
            if (!fragments.containsKey(tab.getTag())) {
                if ("local".equals(tab.getTag())) {
                    LocalExplorerFragment localExplorerFragment = new LocalExplorerFragment();
                    // The local tab always starts at the external storage directory.
                    localExplorerFragment.root = new LocalFileItem(FileStorage.getExternalDir());
                    fragment = localExplorerFragment;
                } else if ("dropbox".equals(tab.getTag())) {
                    fragment = new DropboxExplorerFragment();
                }
                fragments.put(tab.getTag(), fragment);
            }
            return fragments.get(tab.getTag());
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            FragmentTransaction ftx = getSupportFragmentManager().beginTransaction();
            // This must be read before getFragment, which inserts the tag; checked afterwards it
            // would always be true, and a new fragment would be attached without ever having been
            // added.
            boolean isReused = fragments.containsKey(tab.getTag());
            Fragment selected = getFragment(tab);
            setCurrentFragment(selected);
            if (isReused) {
                // A cached fragment was detached when its tab lost selection, so it only needs to
                // be attached again. A new one is added to the container.
                ftx.attach(selected);
            } else {
                ftx.add(R.id.fragment_container, selected);
            }
            ftx.commit();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            FragmentTransaction ftx = getSupportFragmentManager().beginTransaction();
            // Detaching keeps the fragment in the manager so it can be attached again later. If
            // the tag was never cached, getFragment creates and caches one here first.
            Fragment selected = getFragment(tab);
            if (selected != null) {
                ftx.detach(selected).commit();
            }
        }

        /**
         * Reselecting the current tab leaves the shown fragment as it is.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    @Override
    public String getTitleText() {
        // Fixed title text for this screen, returned by getTitleText.
        return "FileExplorerActivityMultiSources";
    }
}
