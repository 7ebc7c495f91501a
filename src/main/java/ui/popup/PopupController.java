/*
 * Wraps a PopupWindow bound to an anchor view and holds the state that subclasses share: the
 * content view, the anchor rectangle and the preferences. setContentView() must come before
 * prepare(). prepare() configures the window as a focusable, outside-touchable wrap-content popup,
 * computes the anchor's rectangle relative to its root view and measures the content. Every window
 * dismissal is routed to notifyDismissed(), which subclasses extend.
 */
package ui.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.eula.AppUtils;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class PopupController {

    public final PopupWindow popupWindow;
    public View anchorView;
    public Context context;
    public Rect anchorRect;
    public final WindowManager windowManager;
    public final ReaderPreferenceManager preferences;
    public View contentView;
    public PopupWindow.OnDismissListener dismissListener;

    public PopupController(View anchorView) {
        super();

        context = anchorView.getContext();
        popupWindow = new PopupWindow(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        preferences = new ReaderPreferenceManager(BookariApplication.instance.getPreferences());

        // Fires for any dismissal of the window, including outside touches handled by PopupWindow
        // itself.
        popupWindow.setOnDismissListener(this::notifyDismissed);
        this.anchorView = anchorView;
    }

    /**
     * Resets the anchor highlight before closing; ArrowPopupWindow overrides this with a
     * main-thread dismissal.
     */
    public void dismiss() {
        if (anchorView != null) {
            anchorView.setPressed(false);
            anchorView.setSelected(false);
        }
        AppUtils.Helpers.dismissPopupSafely(popupWindow);
    }

    /**
     * Notifies the dismiss listener.
     */
    public void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Empty hook, called by PopupTouchListener for touches that do not dismiss.
     */
    public void onNonDismissTouch() {
    }

    /**
     * Subclasses call this first in show(); it must come before anything reads anchorRect or
     * measured sizes.
     */
    public void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        popupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int[] rootViewLocation = new int[2];
        anchorView.getRootView().getLocationOnScreen(rootViewLocation);

        // Converts screen coordinates to the root view's: an anchor at (120, 300) on a root at (0,
        // 50) gives (120, 250).
        location[0] -= rootViewLocation[0];
        location[1] -= rootViewLocation[1];

        // Right and bottom are exclusive: a 40x40 anchor at (120, 250) spans 120 to 160 and 250 to
        // 290.
        anchorRect = new Rect(location[0], location[1], location[0] + anchorView.getWidth(),
                              location[1] + anchorView.getHeight());

        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Gives show() the content's measured width and height.
        contentView.measure(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Default animation; ArrowPopupWindow may replace it with a position-specific one.
        if (preferences.animationsEnabled()) {
            popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
        } else {
            popupWindow.setAnimationStyle(0);
        }
    }

    /**
     * Sets the content view.
     */
    public void setContentView(View root) {
        contentView = root;
        popupWindow.setContentView(root);
    }
}
