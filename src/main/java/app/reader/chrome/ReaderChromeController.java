package app.reader.chrome;

import android.annotation.TargetApi;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import app.ui.systembar.SystemBarTint;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;

/**
 * Sets system-bar and window flags from the fullscreen preference and from whether navigationState
 * is hidden.
 */
public class ReaderChromeController extends ReaderChromeBase {
    public final SystemBarTint pageNumberBars;
    public final Handler handler;
    public final Runnable hideUiTask;

    public ReaderChromeController(ReaderActivity activity, ReaderPreferenceManager preferences) {
        super(activity, activity, preferences);
        this.hideUiTask = new ImmersiveModeTask(this);
        // new Handler() binds to the calling thread's Looper, so hideUiTask runs on the thread
        // that builds this controller.
        this.handler = new Handler();
        this.pageNumberBars = new SystemBarTint(activity);
        if (this.pageNumberBars.statusBarAvailable) {
            // -16777216 is 0xFF000000, opaque black. Tint views are only touched when
            // SystemBarTint reports them available.
            this.pageNumberBars.statusBarView.setBackgroundColor(-16777216);
        }
        if (this.pageNumberBars.navBarAvailable) {
            this.pageNumberBars.navBarView.setBackgroundColor(-16777216);
        }
    }

    @Override
    @TargetApi(19)
    public void applyUiVisibility() {
        this.pageNumberBars.update(this.activity);
        if (this.frameLayout != null) {
            if (this.preferences.statusBarHidden()) {
                // 1281 is 1280 plus the lowest bit, used only while navigation isn't hidden.
                // Immersive support then adds 4096.
                int flags = 1280;
                if (!this.navigationState.menuVisible) {
                    flags = 1281;
                }
                if (isImmersiveSupported()) {
                    flags |= 4096;
                }
                this.frameLayout.setSystemUiVisibility(flags);
                // In fullscreen, 256 is always on, while 1024 and 512 follow
                // !navigationState.hidden.
                setWindowFlag(256, true);
                setWindowFlag(1024, !this.navigationState.menuVisible);
                setWindowFlag(512, !this.navigationState.menuVisible);
                SystemBarTint bars = this.pageNumberBars;
                boolean hidden = this.navigationState.menuVisible;
                if (bars.statusBarAvailable) {
                    // The tint views are shown (0) while navigation is hidden and gone (8)
                    // otherwise.
                    bars.statusBarView.setVisibility(hidden ? 0 : 8);
                }
                SystemBarTint bars2 = this.pageNumberBars;
                boolean hidden2 = this.navigationState.menuVisible;
                if (bars2.navBarAvailable) {
                    bars2.navBarView.setVisibility(hidden2 ? 0 : 8);
                }
            } else {
                // Outside fullscreen only the lowest bit differs: 257 when navigation isn't
                // hidden, 256 when it is.
                this.frameLayout.setSystemUiVisibility(!this.navigationState.menuVisible ? 257 : 256);
            }
            if (isImmersiveSupported()) {
                Window window = this.activity.getWindow();
                if (this.preferences.statusBarHidden()) {
                    // On immersive-capable devices these two window flags are set in fullscreen
                    // and cleared otherwise.
                    window.setFlags(134217728, 134217728);
                    window.setFlags(67108864, 67108864);
                } else {
                    window.clearFlags(134217728);
                    window.clearFlags(67108864);
                }
            }
        }
        // This runs even when frameLayout is null. 2048 is set only when navigation is hidden and
        // the device isn't a Kindle Fire or Nook.
        setWindowFlag(2048, (this.isKindleOrNook || !this.navigationState.menuVisible) ? false : true);
    }

    public View findViewById(int viewId) {
        return this.activity.findViewById(viewId);
    }

    public Toolbar getToolbar() {
        return this.activity.getToolbar();
    }

    public void updateBookTitle(BookInfos bookInfos) {
        bookInfos.getTitle();
        ActionBar supportActionBar = this.activity.getSupportActionBar();
        // With no action bar the title is skipped, but the navigation items are still updated.
        if (supportActionBar != null) {
            supportActionBar.setTitle(bookInfos.getTitle());
        }
        navigationView.updateItemsVisibility(bookInfos);
    }

    /**
     * Adds or clears one window flag and leaves all other flags as they are.
     */
    public final void setWindowFlag(int flag, boolean enabled) {
        if (enabled) {
            this.activity.getWindow().addFlags(flag);
        } else {
            this.activity.getWindow().clearFlags(flag);
        }
    }
}
