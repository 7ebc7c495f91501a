/*
 * Positions a popup beside an anchor view with an arrow image pointing at the anchor, building on
 * PopupController's window and anchor rectangle. The constructor inflates the arrow layout and
 * tints its background. show() calls prepare() for measurements, picks a horizontal spot clamped
 * to the screen and a vertical spot above or below the anchor, aligns the visible arrow with the
 * anchor's center and picks an entry animation. Dismissal runs on the main thread in both branches
 * of dismiss(). An OrientationWatcher started by show() re-shows the popup when both screen
 * coordinates of the anchor change, and it is stopped on dismissal or on any touch that does not
 * dismiss.
 */
package ui.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import app.io.Constants;
import app.eula.AppUtils;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;
import core.task.TaskExecutor;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Popup window with an arrow pointing at its anchor view.
 */
public class ArrowPopupWindow extends PopupController {

    /**
     * The layout inflated as the popup content; arrowUp and arrowDown are read from it and used
     * later without null checks.
     */
    public final int layoutResId = R.layout.popup_with_arrow_black;

    public final Context context2;
    public final ImageView arrowDown;
    public final ImageView arrowUp;
    /**
     * Selects the branch in applyAnimationStyle; a value outside 1 to 4 matches no case and leaves
     * the style that prepare() set.
     */
    public int arrowPosition;

    /**
     * Created by show() and cleared by disableOrientationWatcher(); while it is non-null, show()
     * does not create another.
     */
    public OrientationWatcher orientationWatcher;

    public LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param anchor
     *            Anchor view
     */
    public ArrowPopupWindow(final View anchor) {
        super(anchor);

        context2 = anchor.getContext();

        inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(layoutResId, null);

        View background = contentView.findViewById(R.id.scroll);
        if (background != null) {
            Drawable drawable = AppCompatResources.getDrawable(context2,
                                                          ViewUtils2.resolveResourceAttr(context2, R.attr.balloon_popup_background));
            // In e-ink mode the background drawable keeps its own colors instead of taking the
            // theme tint.
            if (!ThemeManager.isEinkMode()) {
                ViewUtils2.setDrawableColorFilter(drawable, ViewUtils2.resolveColorAttr(context2, R.attr.balloonPopupBgColor));
            }
            ViewUtils2.setBackgroundCompat(background, drawable);
        }
        ImageView arrowUpView = (ImageView) contentView.findViewById(R.id.arrow_up);
        if (arrowUpView != null) {
            arrowUpView.setImageDrawable(AppCompatResources.getDrawable(context2, R.drawable.ic_popover_arrow_top));
        }
        ImageView arrowDownView = (ImageView) contentView.findViewById(R.id.arrow_down);
        if (arrowDownView != null) {
            arrowDownView.setImageDrawable(AppCompatResources.getDrawable(context2, R.drawable.ic_popover_arrow_bottom));
        }

        // Outside touches go to dismiss(); other touches reach onNonDismissTouch().
        popupWindow.setTouchInterceptor(new PopupTouchListener(this, true));

        // Looked up again after the null-checked tinting above; positionArrow and getArrowWidth
        // dereference these fields.
        arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
        arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);

        setContentView(contentView);
    }

    @Override
    public void dismiss() {
        // PopupWindow must be handled on the UI thread, so the work runs inline when already on
        // the main looper and is posted there otherwise.
        Runnable dismissRunnable = new DismissRunnable(this);

        if (Looper.getMainLooper() == Looper.myLooper()) {
            int logLevel = Constants.LOG_LEVEL;
            dismissRunnable.run();
        } else {
            TaskExecutor.getInstance().runOnMainThread(dismissRunnable);
        }
    }

    /**
     * Runs from the PopupWindow dismiss listener registered in PopupController, so it also fires
     * for dismissals not started here, releasing the watcher and the anchor highlight that show()
     * set.
     */
    @Override
    public void notifyDismissed() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        disableOrientationWatcher();
        if (anchorView != null) {
            anchorView.setPressed(false);
            anchorView.setSelected(false);
        }
    }

    /**
     * Called for every touch that is not an outside touch; after it, later anchor moves no longer
     * re-show the popup.
     */
    @Override
    public void onNonDismissTouch() {
        disableOrientationWatcher();
        if (anchorView != null) {
            anchorView.setPressed(false);
            anchorView.setSelected(false);
        }
    }

    public final void disableOrientationWatcher() {
        if (orientationWatcher != null) {
            orientationWatcher.disable();
            orientationWatcher = null;
        }
    }

    /**
     * The up arrow's measured width stands for both arrows; it is zero until contentView has been
     * measured, which prepare() does.
     */
    public final int getArrowWidth() {
        return arrowUp.getMeasuredWidth();
    }

    public int getPopupColor() {
        return ViewUtils2.resolveColorAttr(context2, R.attr.balloonPopupColor);
    }

    public void hideTitle() {
        TextView txtView = (TextView)
                contentView.findViewById(R.id.popup_title);

        txtView.setVisibility(View.GONE);
    }

    /**
     * Overrides the default animation set by prepare(), so it must run after it; show() passes the
     * anchor's center X as requestedX.
     */
    public final void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        if (!preferences.animationsEnabled()) {
            popupWindow.setAnimationStyle(0);
            return;
        }
        int arrowWidth = getArrowWidth();
        // Left edge of an arrow centered on requestedX; only case 4 uses it.
        int arrowX = requestedX - arrowWidth / 2;

        // arrowPosition: 1 left, 2 right, 3 center, 4 chosen from the arrow's horizontal position
        switch (arrowPosition) {
            case 1:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left :
                                                      R.style.Animations_PopDownMenu_Left);
                break;

            case 2:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right :
                                                      R.style.Animations_PopDownMenu_Right);
                break;

            case 3:
                popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center :
                                                      R.style.Animations_PopDownMenu_Center);
                break;

            case 4:
                // Example: screenWidth 800 gives bounds 200 and 3*(800/4) = 600; with arrowWidth
                // 30 and requestedX 415, arrowX 400 falls between them and picks the center style.
                // Both divisions are integer, so the bounds round down.
                if (arrowX <= screenWidth / 4) {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left :
                                                          R.style.Animations_PopDownMenu_Left);
                } else if (arrowX > screenWidth / 4 && arrowX < 3 * (screenWidth / 4)) {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center :
                                                          R.style.Animations_PopDownMenu_Center);
                } else {
                    popupWindow.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right :
                                                          R.style.Animations_PopDownMenu_Right);
                }
                break;
        }
    }

    public void show() {
        // prepare() measures contentView and fills anchorRect, both of which are used below.
        prepare();

        if (anchorView != null) {
            anchorView.setPressed(true);
            anchorView.setSelected(true);
        }

        Rect anchorRect = this.anchorRect;

        int contentLayoutWidth = contentView.getMeasuredWidth();
        int contentLayoutHeight = contentView.getMeasuredHeight();
        final int screenWidth;
        final int screenHeight;

        if (anchorView.getContext() instanceof Activity) {
            final Activity activity = ((Activity) anchorView.getContext());
            final Window window = activity.getWindow();
            final View rootView = window.getDecorView().findViewById(android.R.id.content);
            screenWidth = rootView.getWidth();
            screenHeight = rootView.getHeight();
        } else {
            // Not attached to an activity: use the whole screen size.
            Point screenSize = AppUtils.Helpers.getScreenSize(anchorView.getContext());
            screenWidth = screenSize.x;
            screenHeight = screenSize.y;
        }

        int anchorInWindowMiddleX = anchorRect.centerX();
        // Centers the popup on the anchor: anchor center 300 and content width 200 give x = 200.
        int x = anchorInWindowMiddleX - (contentLayoutWidth / 2);

        int padding = 10;
        // Keeps a 10px margin on both sides; with screen width 480 the range is 10 to 270, so x =
        // 200 stays. When lower exceeds upper, clamp returns 10 only for x below 10 and the upper
        // bound otherwise.
        x = clamp(x, padding, screenWidth - contentLayoutWidth - padding);

        // Show above the anchor unless the popup is taller than the space above it
        int y = anchorRect.top - contentLayoutHeight;
        boolean displayOnTop = true;
        // Example: anchor top 100 and popup height 300 leave no room above, so the popup starts at
        // the anchor's vertical middle and points its up arrow at it.
        if (contentLayoutHeight > anchorRect.top) {
            y = anchorRect.top + (anchorRect.bottom - anchorRect.top) / 2;
            displayOnTop = false;
        }

        // A popup taller than half the screen whose bottom would come within 100px of the screen
        // bottom is raised by 60px; the 20px floor below still wins.
        if (y + contentLayoutHeight > screenHeight - 100 &&
            contentLayoutHeight > screenHeight / 2) {
            y -= 60;
        }

        // keep the popup at least 20px from the top
        if (y < 20) {
            y = 20;
        }

        // Arrow center relative to the popup's left edge: 300 - 200 = 100 in the example above; it
        // is clamped so the whole arrow stays within the content width.
        int arrowX = anchorInWindowMiddleX - x;

        int halfArrowWidth = getArrowWidth() / 2;
        arrowX = clamp(arrowX, halfArrowWidth, contentLayoutWidth - halfArrowWidth);

        // Above the anchor the downward arrow is shown, below it the upward one.
        int whichArrow = displayOnTop ? R.id.arrow_down : R.id.arrow_up;
        positionArrow(whichArrow, arrowX);

        applyAnimationStyle(screenWidth, anchorRect.centerX(), displayOnTop);

        AppUtils.Helpers.showPopupAtLocation(popupWindow, anchorView, Gravity.NO_GRAVITY, x, y);

        // The watcher is stored even when orientation cannot be detected; it then stays disabled,
        // and no new one is tried until disableOrientationWatcher() clears the field.
        if ((this.orientationWatcher == null) && (orientationWatcher = new OrientationWatcher(context2)).canDetectOrientation()) {
            orientationWatcher.enable();
        }
    }

    public class OrientationWatcher extends OrientationEventListener {
        /**
         * Anchor screen position at construction, the baseline for change detection.
         */
        public final int[] anchorLocation = new int[2];
        /**
         * Mirrors the listener state so callbacks arriving after disable() are ignored.
         */
        public boolean enabled;

        public OrientationWatcher(Context context) {
            super(context);
            anchorView.getLocationOnScreen(anchorLocation);
        }

        @Override
        public void disable() {
            super.disable();
            enabled = false;
        }

        @Override
        public void enable() {
            super.enable();
            enabled = true;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (!enabled) {
                return;
            }
            int[] location = new int[2];
            anchorView.getLocationOnScreen(location);

            // Both x and y must differ from the baseline; a move along one axis only keeps the
            // popup. dismiss() clears orientationWatcher, so when it runs at once on the main
            // thread the following show() builds a watcher with a new baseline.
            if (location[0] != anchorLocation[0] && location[1] != anchorLocation[1]) {
                dismiss();
                show();
            }
        }
    }

    /**
     * Returns lower for n below lower, otherwise the smaller of n and upper: clamp(5, 10, 100) =
     * 10 and clamp(150, 10, 100) = 100.
     */
    public static int clamp(int n, int lower, int upper) {
        return (n < lower) ? lower : Math.min(n, upper);
    }

    public final void positionArrow(int whichArrow, int requestedX) {
        // whichArrow is a view id; any id other than arrow_up selects the down arrow.
        View arrow = (whichArrow == R.id.arrow_up) ? arrowUp : arrowDown;
        View hideArrow = (whichArrow == R.id.arrow_up) ? arrowDown : arrowUp;

        int arrowWidth = getArrowWidth();

        boolean invisible = !ThemeManager.isEinkMode();
        ViewUtils2.setInvisibilityFlag(arrow, invisible);

        final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();

        // Converts the arrow's center to a left margin: center 100 with width 30 gives 85. The
        // params are changed in place before show() displays the window.
        param.leftMargin = requestedX - arrowWidth / 2;

        // INVISIBLE keeps the other arrow's space in the layout.
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds the view to content_panel; BalloonPopupMenu puts its item list there.
     */
    public void setInnerContentPanel(View view) {
        ViewGroup viewGroup = (ViewGroup) contentView.findViewById(R.id.content_panel);
        viewGroup.addView(view);
    }
}
