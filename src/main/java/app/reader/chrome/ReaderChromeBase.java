/*
 * Holds the shared state of the reader's chrome: the activity, preferences, drawer, navigation
 * view and menu controller, frame layout and a rate-me popup. Subclasses implement
 * applyUiVisibility to turn that state into system UI flags. The navigation fields are public and
 * the constructor does not set them, so navigationState must be assigned before
 * closeNavigationIfOpen or anything else that reads menuVisible runs.
 */
package app.reader.chrome;

import android.content.Context;
import android.os.Build;

import androidx.drawerlayout.widget.DrawerLayout;

import app.io.zip.StringUtils;
import app.reader.actions.ReaderActivityHost;
import app.reader.actions.ReaderMenuController;
import app.ui.util.AndroidUtils;

import com.ixrovel.android.library.activities.ReaderNavigationView;
import com.ixrovel.android.popups.RateMePopup;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.widgets.MnoFrameLayout;

public abstract class ReaderChromeBase implements ReaderChromeCallbacks {
    public static boolean sIsImmersiveSupported;
    public final Context context;
    public final ReaderActivity activity;
    public DrawerLayout drawerLayout;
    public ReaderActivityHost readerState;
    public ReaderNavigationView navigationView;
    public final ReaderPreferenceManager preferences;
    public ReaderMenuController navigationState;
    public ReaderMenuController.MenuListener navigationListener;
    public boolean pendingOpen;
    public MnoFrameLayout frameLayout;
    public final boolean isKindleOrNook;
    public RateMePopup rateMePopup;

    public ReaderChromeBase(ReaderActivity activity, Context context, ReaderPreferenceManager preferences) {
        this.activity = activity;
        this.context = context;
        this.preferences = preferences;
        // Decided once at construction, from an exact match on Build.DEVICE or a case-insensitive
        // substring of Build.MODEL. The controller uses it to skip forcing non-fullscreen on the
        // matched devices.
        this.isKindleOrNook = "Kindle Fire".equals(Build.DEVICE) || StringUtils.containsIgnoreCase(Build.MODEL, "nook");
        this.rateMePopup = new RateMePopup(activity);
    }

    /**
     * True on API 19 (KitKat) and later, the first level where the sticky immersive system UI flag
     * exists.
     */
    public boolean isImmersiveSupported() {
        // The controller and its tasks all ask this method rather than checking the level
        // themselves.
        return AndroidUtils.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT);
    }

    public abstract void applyUiVisibility();

    /**
     * Hides the navigation menu and returns true only when it was visible. If the menu is already
     * hidden it returns false and changes nothing, so the caller can tell whether anything was
     * closed.
     */
    public boolean closeNavigationIfOpen() {
        if (!this.navigationState.menuVisible) {
            return false;
        }
        this.navigationState.hideMenu();
        return true;
    }
}
