/*
 * A PreferenceActivity that hands its content views, menus, title and lifecycle events to one
 * AppCompatDelegate, so that an AppCompat action bar or Toolbar can be used on a settings screen.
 * getDelegate() creates the delegate on first use, and every override goes through it, so one
 * instance is shared for the life of the activity. onCreate installs the delegate's view factory
 * and requests no title before super.onCreate, then calls the delegate's onCreate afterwards; the
 * other lifecycle overrides call super first and the delegate second. onMenuItemSelected handles
 * the Up button by rebuilding a parent task stack or by navigating up to the parent intent.
 */
package com.ixrovel.android.prefs.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

/**
 * A {@link PreferenceActivity} which implements and proxies the necessary calls
 * to be used with AppCompat.
 */
@SuppressLint("Registered")
public class AppCompatPreferenceActivity extends PreferenceActivity implements AppCompatCallback, TaskStackBuilder.SupportParentable, ActionBarDrawerToggle.DelegateProvider {

    /**
     * Stays null until getDelegate() is first called, so code that reads the field directly can
     * see null; go through getDelegate() instead.
     */
    public AppCompatDelegate delegate;

    @Override
    public void addContentView(View v, ViewGroup.LayoutParams params) {
        // Added views go into the delegate's content parent rather than straight into the platform
        // window.
        getDelegate().addContentView(v, params);
    }

    /**
     * Creates the delegate lazily, passing this activity as both host and callback, and returns
     * the same instance on every later call.
     */
    public AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, this);
        }
        return delegate;
    }

    @Nullable
    @Override
    public ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return getDelegate().getDrawerToggleDelegate();
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Nullable
    @Override
    public Intent getSupportParentActivityIntent() {
        return NavUtils.getParentActivityIntent(this);
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onContentChanged() {
        // The support hook runs before the platform's own content-changed handling.
        onSupportContentChanged();
        super.onContentChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate inflates any view, and the
        // platform title is turned off before content is set, because window features cannot be
        // requested once content exists; the AppCompat bar supplies the title instead.
        getDelegate().installViewFactory();
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    /**
     * Fills the builder with this activity's parent chain, which the Up path in onMenuItemSelected
     * then starts.
     */
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder builder) {
        builder.addParentStack(this);
    }

    /**
     * Empty hook, called after the parent stack is added and before the activities start, so
     * subclasses can edit the stack.
     */
    public void onPrepareSupportNavigateUpTaskStack(TaskStackBuilder builder) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    /**
     * Returns true only when super handled the item or an Up navigation was started; home with no
     * parent intent, or with home-as-up not set on the bar, returns false.
     */
    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }

        final ActionBar ab = getDelegate().getSupportActionBar();
        if (item.getItemId() == android.R.id.home &&
                ab != null && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            Intent upIntent = getSupportParentActivityIntent();
            if (upIntent != null) {
                // When the parent must be recreated in a new task, a synthetic back stack is
                // started and this task is closed; otherwise the existing parent is brought
                // forward.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder b = TaskStackBuilder.create(this);
                    onCreateSupportNavigateUpTaskStack(b);
                    onPrepareSupportNavigateUpTaskStack(b);
                    b.startActivities();

                    // finishAffinity can throw IllegalStateException, in which case only this
                    // activity is finished.
                    try {
                        ActivityCompat.finishAffinity(this);
                    } catch (IllegalStateException exc) {
                        finish();
                    }
                } else {
                    supportNavigateUpTo(upIntent);
                }
                return true;
            }
        }
        return false;
    }

    public void supportNavigateUpTo(Intent upIntent) {
        NavUtils.navigateUpTo(this, upIntent);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    /**
     * The progress-bar setters here and below are deprecated no-ops kept for callers.
     */
    @Deprecated
    public void setSupportProgressBarIndeterminateVisibility(boolean visible) {

    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Deprecated
    public void setSupportProgressBarVisibility(boolean visible) {

    }

    @Deprecated
    public void setSupportProgress(int progress) {

    }

    /**
     * Returning null leaves the creation of action modes to AppCompat's own handling.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    /**
     * Same effect as invalidateOptionsMenu(); both rebuild the menu through the delegate.
     */
    public void supportInvalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The title is also passed to the delegate so the AppCompat bar shows the new title.
        getDelegate().setTitle(title);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // All three setContentView overloads go to the delegate so content sits under its decor.
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        getDelegate().setSupportActionBar(toolbar);
    }

    @Deprecated
    public void onSupportContentChanged() {
    }

    @Deprecated
    public void setSupportProgressBarIndeterminate(boolean indeterminate) {

    }
}
