/*
 * Maps the status-bar preference and the navigation menu's visibility onto system UI flags, window
 * flags and black tint bars. applyUiVisibility recomputes everything from the current state on
 * each call, so it can be called again whenever either input changes. The handler and hideUiTask
 * let a system UI visibility listener cancel and re-post ImmersiveModeTask, which hides the bars
 * again. navigationState must be set before applyUiVisibility runs, since its last step always
 * reads menuVisible.
 */
package app.reader.chrome;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import app.ui.systembar.SystemBarTint;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;

public class ReaderChromeController extends ReaderChromeBase {
    public final SystemBarTint pageNumberBars;
    /**
     * Created on the constructing thread, so anything posted through it, including hideUiTask,
     * runs on that thread's looper.
     */
    public final Handler handler;
    /**
     * A single ImmersiveModeTask instance. Because the same object is always posted,
     * removeCallbacks can cancel a pending run before it is posted again.
     */
    public final Runnable hideUiTask;

    public ReaderChromeController(ReaderActivity activity, ReaderPreferenceManager preferences) {
        super(activity, activity, preferences);
        this.hideUiTask = new ImmersiveModeTask(this);
        this.handler = new Handler();
        this.pageNumberBars = new SystemBarTint(activity);
        if (this.pageNumberBars.statusBarAvailable) {
            // Tint views are only touched when SystemBarTint reports them available.
            this.pageNumberBars.statusBarView.setBackgroundColor(Color.BLACK);
        }
        if (this.pageNumberBars.navBarAvailable) {
            this.pageNumberBars.navBarView.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void applyUiVisibility() {
        this.pageNumberBars.update(this.activity);
        if (this.frameLayout != null) {
            if (this.preferences.statusBarHidden()) {
                // While the menu is visible, content is laid out under the bars but they stay
                // normal. LOW_PROFILE is added only while the menu is hidden.
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                if (!this.navigationState.menuVisible) {
                    flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                }
                // Example: with the status bar hidden, the menu hidden and API 19+, the flags are
                // LAYOUT_STABLE | LAYOUT_FULLSCREEN | LOW_PROFILE | IMMERSIVE_STICKY.
                if (isImmersiveSupported()) {
                    flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                this.frameLayout.setSystemUiVisibility(flags);
                setWindowFlag(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, true);
                // Fullscreen and no-limits follow the inverse of menuVisible, so showing the menu
                // brings back the status bar and normal layout bounds.
                setWindowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN, !this.navigationState.menuVisible);
                setWindowFlag(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, !this.navigationState.menuVisible);
                // hidden holds menuVisible: the tint views are VISIBLE while the menu shows and
                // GONE otherwise, giving the returned bars a black background.
                boolean hidden = this.navigationState.menuVisible;
                if (this.pageNumberBars.statusBarAvailable) {
                    this.pageNumberBars.statusBarView.setVisibility(hidden ? View.VISIBLE : View.GONE);
                }
                boolean hidden2 = this.navigationState.menuVisible;
                if (this.pageNumberBars.navBarAvailable) {
                    this.pageNumberBars.navBarView.setVisibility(hidden2 ? View.VISIBLE : View.GONE);
                }
            } else {
                // Without the preference, only LAYOUT_STABLE is set, plus LOW_PROFILE while the
                // menu is hidden; no fullscreen layout flags are used.
                this.frameLayout.setSystemUiVisibility(!this.navigationState.menuVisible ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // On API 19+ the translucent status and navigation flags follow the preference and are
            // set or cleared on every call, so changing the preference takes effect on the next
            // call.
            if (isImmersiveSupported()) {
                Window window = this.activity.getWindow();
                if (this.preferences.statusBarHidden()) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }
        // This runs even when frameLayout is null. FLAG_FORCE_NOT_FULLSCREEN is set only when
        // navigation is hidden and the device isn't a Kindle Fire or Nook.
        setWindowFlag(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, (this.isKindleOrNook || !this.navigationState.menuVisible) ? false : true);
    }

    /**
     * Delegates to the activity, which returns null when the id is not in its view hierarchy;
     * ImmersiveModeTask checks for that null.
     */
    public View findViewById(int viewId) {
        return this.activity.findViewById(viewId);
    }

    public Toolbar getToolbar() {
        return this.activity.getToolbar();
    }

    /**
     * Sets the action bar title only when the activity has an action bar, then lets the navigation
     * view update its items for this book, so navigationView must already be set.
     */
    public void updateBookTitle(BookInfos bookInfos) {
        bookInfos.getTitle();
        ActionBar supportActionBar = this.activity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(bookInfos.getTitle());
        }
        navigationView.updateItemsVisibility(bookInfos);
    }

    /**
     * Adds or clears one window flag, so callers pass a boolean condition instead of branching
     * themselves.
     */
    public final void setWindowFlag(int flag, boolean enabled) {
        if (enabled) {
            this.activity.getWindow().addFlags(flag);
        } else {
            this.activity.getWindow().clearFlags(flag);
        }
    }
}
