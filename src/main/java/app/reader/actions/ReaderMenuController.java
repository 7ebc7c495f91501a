/*
 * Shows and hides the reader's top action bar and bottom toolbar, sliding them when the
 * preferences allow animation and animate is set. menuVisible is the single state flag, and each
 * toggle changes it once. A toggle updates the presenter's navigation history and reader view when
 * a listener is attached. It then either animates both bars or sets their visibility directly.
 * Window insets become padding on the scrim frame.
 */
package app.reader.actions;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import app.eula.AppUtils;
import app.reader.epub.AbstractBookReader;
import app.reader.request.NavigationHistory;
import app.ui.util.ViewUtils;
import app.ui.util.ViewUtils2;
import app.ui.util.ViewVisibilityAnimationListener;
import app.util.text.StringHelpers;

import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.MnoFrameLayout;

public class ReaderMenuController implements MnoFrameLayout.OnInsetsChangedListener {

    public final Context context;

    public final View toolbarView;

    public final View actionbarView;

    public final FrameLayout scrimFrame;

    public final ReaderPreferenceManager preferences;

    /**
     * Starts false, so the bars snap instantly until a caller turns it on.
     */
    public boolean animate;

    /**
     * Starts true, so the first showMenu does nothing and the first hideMenu acts.
     */
    public boolean menuVisible;

    /**
     * Must be an AbstractBookReader, because hideMenu and showMenu cast it.
     */
    public MenuListener listener;

    public ReaderMenuController(Context context, View toolbarView, View actionbarView, FrameLayout scrimFrame, ReaderPreferenceManager preferences) {
        this.context = context;
        this.toolbarView = toolbarView;
        this.actionbarView = actionbarView;
        this.scrimFrame = scrimFrame;
        this.preferences = preferences;
        this.animate = false;
        this.menuVisible = true;
    }

    /**
     * A null target is skipped. The view is made visible and scrolled to 0,0 before the animation
     * starts, and the wanted end visibility goes to the listener. Failures are logged and reported
     * rather than thrown.
     */
    public final void applyAnimation(View target, int animation, int visibility) {
        if (target != null) {
            final String TAG = "ReaderMenu";
            try {
                Animation animationWheel = AnimationUtils.loadAnimation(context, animation);
                animationWheel.setFillAfter(false);
                animationWheel.setAnimationListener(new ViewVisibilityAnimationListener(target, animationWheel, true, visibility));
                target.setVisibility(View.VISIBLE);
                target.scrollTo(0, 0);
                target.startAnimation(animationWheel);
            } catch (Exception e) {
                Log.e(TAG, StringHelpers.newBuilder("applyAnimation: ").append(e.getMessage()).toString(), e);
                AppUtils.Helpers.reportThrowable(e);
            }
        }
    }

    public final int visibilityForState() {
        return menuVisible ? View.VISIBLE : View.GONE;
    }

    public void hideMenu() {
        // The guard makes repeated calls no-ops.
        if (menuVisible) {
            menuVisible = false;
            if (listener != null) {
                AbstractBookReader presenter = (AbstractBookReader) listener;
                NavigationHistory navigationHistory = presenter.pageController.navigationHistory;
                // Navigation history is turned off while the menu is hidden and back on in
                // showMenu, with its observers notified each time.
                navigationHistory.active = false;
                navigationHistory.notifyStateChanged();
                presenter.getReaderView().setMenuVisible(false);
            }
            if (preferences.animationsEnabled() && animate) {
                // menuVisible is already false here, so the out animations and GONE are picked.
                applyAnimation(actionbarView, menuVisible ? R.anim.toolbar_top_in : R.anim.toolbar_top_out, visibilityForState());
                applyAnimation(toolbarView, menuVisible ? R.anim.toolbar_bottom_in : R.anim.toolbar_bottom_out, visibilityForState());
            } else {
                // Without animation, the toolbar's position is reset before both bars are set by
                // visibility flag.
                ViewUtils.resetViewPos(toolbarView);
                ViewUtils2.setVisibilityFlag(actionbarView, menuVisible);
                ViewUtils2.setVisibilityFlag(toolbarView, menuVisible);
            }
        }
    }

    /**
     * Mirror of hideMenu: shows both bars again and tells the host.
     */
    public void showMenu() {
        if (!menuVisible) {
            menuVisible = true;
            if (listener != null) {
                AbstractBookReader presenter = (AbstractBookReader) listener;
                NavigationHistory navigationHistory = presenter.pageController.navigationHistory;
                navigationHistory.active = true;
                navigationHistory.notifyStateChanged();
                presenter.getReaderView().setMenuVisible(true);
            }
            if (preferences.animationsEnabled() && animate) {
                applyAnimation(actionbarView, R.anim.toolbar_top_in, visibilityForState());
                applyAnimation(toolbarView, R.anim.toolbar_bottom_in, visibilityForState());
            } else {
                ViewUtils.resetViewPos(toolbarView);
                ViewUtils2.setVisibilityFlag(actionbarView, true);
                ViewUtils2.setVisibilityFlag(toolbarView, true);
            }
        }
    }

    public void keepToolbarHidden() {
        // Acts only while the menu is hidden and animations are enabled, whatever animate says,
        // and replays the stay-out animation ending in GONE.
        if (!menuVisible && preferences.animationsEnabled()) {
            applyAnimation(toolbarView, R.anim.toolbar_bottom_stay_out, visibilityForState());
        }
    }

    @Override
    public void onInsetsChanged(Rect rect) {
        // Each inset edge becomes the matching padding of the scrim frame.
        scrimFrame.setPadding(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Empty marker type; the listener field is cast to AbstractBookReader when used.
     */
    public static interface MenuListener {
    }
}
