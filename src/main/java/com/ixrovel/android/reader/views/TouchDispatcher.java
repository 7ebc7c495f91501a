/*
 * Sits over the reader page as a view that receives every touch and decides who handles it, using
 * the State machine held in state. Each ACTION_DOWN resets to defaultState and lets the selection
 * view and then the page view claim the touch; later events go to the handler currentHandler maps
 * the state to, and the recorded down and move events are replayed when a handler takes over
 * mid-gesture. Touches no handler claims are read as taps, long presses, swipes or pinches through
 * the gesture and scale detectors and reported to the tap listener. Lock and disable setters make
 * it swallow or refuse input.
 */
package com.ixrovel.android.reader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import app.eula.AppUtils;
import app.reader.epub.AbstractBookReader;
import app.reader.render.TouchInfo;
import app.reader.actions.BaseReaderView;
import app.reader.actions.ReaderView;
import app.ui.util.AndroidUtils;

import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.PinchDirection;
import com.ixrovel.android.library.model.TapZone;
import com.ixrovel.android.prefs.ReaderPreferenceManager;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Objects;

public class TouchDispatcher extends View implements View.OnLongClickListener {
    /**
     * The default state
     */
    public State defaultState;
    /**
     * The current state
     */
    public State state;
    public ReaderPreferenceManager readerPreferences;
    public TouchDispatcherListener tapListener;
    /**
     * Minimum touch size in pixels: 48dp, doubled when AndroidUtils.isTabletOrPhone holds outside
     * edit mode; it sets the height of the top and bottom tap bands and the least width of the
     * side zones.
     */
    public int touchTargetSize;
    /**
     * 8dp of travel a finger must exceed before a move counts as a gesture; also copied to the
     * brightness controller.
     */
    public int edgeSize;
    /**
     * Product of scale factors since the last ACTION_DOWN, where it resets to 1; a value more than
     * 0.05 away from 1 counts as a pinch.
     */
    public float pinchScale = 1;
    /**
     * Set through setDispatchPadding; events are shifted by -paddingLeft and -paddingTop, and all
     * four shrink the content area used for tap zones.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public PageEventHandler pageView;
    public SelectionEditorView selectionView;
    public BrightnessController brightnessController;
    public boolean finished;
    public GestureDetector gestureDetector;
    public SelectionEditorView.LayoutProvider touchInfoFactory;
    public ScaleGestureDetector scaleDetector;
    public boolean hardPageMode;
    /**
     * 24dp; a swipe the page view declines reaches the tap listener only after travelling farther
     * than this.
     */
    public int cornerSize;
    /**
     * Copies made with obtainNoHistory so the current gesture can be replayed to a handler chosen
     * after it started; moveEvent keeps only the latest move and is null until the first one.
     */
    public MotionEvent downEvent;
    public MotionEvent moveEvent;
    public MotionEvent upEvent;
    public AbstractBookReader bookReaderPresenter;

    public TouchDispatcher(Context context) {
        super(context);
        init();
    }

    public TouchDispatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TouchDispatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The page view gets the event only when it accepts forwarding and no selection or long-press
     * wait is under way; the result is true only if it also consumed it.
     */
    public final boolean forwardToPageView(@NonNull MotionEvent event) {
        return pageView.canForward() && state.notIn(State.Selection, State.WaitForNextOrLongPress) && pageView.onTouchEvent(event);
    }

    /**
     * Straight-line distance from the down point; e.g. a move 30 right and 40 down gives 50.
     * downEvent must already be set.
     */
    public float distanceFromDown(MotionEvent moveEvent) {
        float xDelta = moveEvent.getX() - downEvent.getX();
        float yDelta = moveEvent.getY() - downEvent.getY();
        return (float) Math.sqrt(xDelta * xDelta + yDelta * yDelta);
    }

    public final void dispatchToSelector(MotionEvent event) {
        PageEventHandler handler = currentHandler();
        // Null events are skipped, which matters for dispatchDownAndMove before any move has
        // arrived; newEventComing always precedes delivery.
        if (handler != null && event != null) {
            handler.newEventComing();
            handler.onTouchEvent(event);
        }
    }

    /**
     * Replays the gesture so far to the handler for the current state, so a handler chosen
     * mid-gesture sees it from its start.
     */
    public final void dispatchDownAndMove() {
        dispatchToSelector(downEvent);
        dispatchToSelector(moveEvent);
    }

    /**
     * Returns the currently active event handler.
     */
    public final PageEventHandler currentHandler() {
        // TtsLocked shares the page view; Idle, both wait states, Locked and Disabled have no
        // handler and give null.
        switch (state) {
            case PageView:
            case TtsLocked:
                return pageView;
            case Selection:
                return selectionView;
            case Brightness:
                return brightnessController;
            default:
                return null;
        }
    }

    public final boolean usesPinchZoom() {
        // Pinch zoom applies only to EPUB books, and then only on the RMSDK engine or when the
        // reader view enables zoom; bookReaderPresenter is read without a null check, so it must
        // be set before touches arrive.
        return app.metadata.model.Format.epubMimetype.equals(bookReaderPresenter.bookInfos.getFormat().name) && (bookReaderPresenter.readerSDK == ReaderSDK.RMSDK || bookReaderPresenter.getReaderView().isZoomEnabled());
    }

    public void flushDefaultState() {
        setDefaultState(State.Idle);
    }

    public final void init() {
        // From here state is non-null, which the notIn calls across the class rely on.
        setState(State.Idle);
        flushDefaultState();
        // e.g. at density 2 this gives 96 px, or 192 where isTabletOrPhone holds, with edgeSize 16
        // and cornerSize 48.
        touchTargetSize = (int) (48f * getResources().getDisplayMetrics().density);
        if (!isInEditMode() && AndroidUtils.isTabletOrPhone()) {
            touchTargetSize *= 2;
        }
        edgeSize = (int) (8f * getResources().getDisplayMetrics().density);
        cornerSize = (int) (24f * getResources().getDisplayMetrics().density);
        // Registering the listener makes the view long-clickable, so super.onTouchEvent runs the
        // long-press timer that leads to onLongClick.
        setOnLongClickListener(this);
        gestureDetector = new GestureDetector(getContext(), new GestureListener(), null);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
    }

    public final void setState(State s) {
        if (this.state != s) {
            this.state = s;
        }
    }

    public TapZone zoneFor2(float x, float y) {
        // Side zones span a tenth or a fifth of the smaller content dimension, but never less than
        // touchTargetSize.
        final float factor = AndroidUtils.isTabletOrPhone() ? 0.1f : 0.2f;
        final int contentSize = Math.min(getWidth() - paddingLeft - paddingRight, getHeight() - paddingTop - paddingBottom);
        final int centralSize = (int) (contentSize * factor);
        final int handleWidth = Math.max(touchTargetSize, centralSize);

        // Top and bottom bands are checked first, so corners count as TOP or BOTTOM. e.g. a 1000
        // by 1600 view, no padding, factor 0.1, touchTargetSize 192: handleWidth is max(192, 100)
        // = 192; y 100 gives TOP, y 1450 gives BOTTOM (at least 1408), x 150 gives LEFT, x 850
        // gives RIGHT (at least 808), anything else CENTER.
        if (y <= touchTargetSize) {
            return TapZone.TOP;
        } else if (y >= getHeight() - paddingTop - paddingBottom - touchTargetSize) {
            return TapZone.BOTTOM;
        } else if (x <= handleWidth) {
            return TapZone.LEFT;
        } else if (x >= getWidth() - paddingLeft - paddingRight - handleWidth) {
            return TapZone.RIGHT;
        } else {
            return TapZone.CENTER;
        }
    }

    public final TapZone zoneForEvent(MotionEvent event) {
        // Without a recorded down event the touch counts as CENTER.
        return event != null ? zoneFor2(event.getX(), event.getY()) : TapZone.CENTER;
    }

    public void lockForTTS() {
        setState(State.TtsLocked);
    }

    public void onFinish() {
        finished = true;
    }

    @Override
    public boolean onLongClick(View view) {
        // Long presses act only while no handler owns the touch; true is returned either way, so
        // the view always consumes the long click.
        if (state.notIn(State.Idle, State.WaitForNextOrLongPress)) {
            return true;
        }

        onLongPress();
        return true;
    }

    public void onLongPress() {
        // Throws NullPointerException when no brightness controller was set, before any other
        // check.
        Objects.requireNonNull(brightnessController);
        if (!bookReaderPresenter.getReaderView().isSelectionEnabled()) {
            return;
        }

        setState(State.Selection);

        if (readerPreferences != null && readerPreferences.isVibrateOnSelection()) {
            AndroidUtils.vibrate(50);
        }

        // In Selection state the replay goes to the selection view, so the selection starts where
        // the finger went down.
        dispatchDownAndMove();
        bookReaderPresenter.onPageReset();
    }

    public void onSingleTap(MotionEvent e) {
        int x = (int) e.getX();
        int y = (int) e.getY();
        String tapMessage = "onSingleTap(" + x + ", " + y + ")" + ", touchDispatcherListener: " + tapListener + ", state: " + state;
        String zoneMessage = "zoneFor(downEvent): " + zoneForEvent(downEvent);

        // The tap listener must be a BaseReaderView, as it is cast here; onTouched gets the first
        // chance, and only if it declines does onTap receive the zone of the down point rather
        // than of the tap.
        if (tapListener != null && state != State.WaitForNextOrLongPress) {
            if (!((BaseReaderView) tapListener).onTouched(x, y)) {
                ((BaseReaderView) tapListener).onTap(zoneForEvent(downEvent));
            }
        }

        // After a tap the dispatcher waits for the next touch, and the pending long press is
        // dropped so it can't turn the tap into a selection.
        setState(State.WaitForNext);
        cancelLongPress();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent e) {
        // Returning false leaves the touch unconsumed; Locked instead swallows it.
        if (finished || state == State.Disabled) {
            return false;
        }
        if (state == State.Locked) {
            String message = "Returning since state is " + state;
            return true;
        }
        pageView.newEventComing();

        // The copy leaves the caller's event untouched while coordinates become relative to the
        // padded content; only left and top padding move the origin.
        if (paddingLeft != 0 || paddingTop != 0) {
            e = MotionEvent.obtain(e);
            e.offsetLocation(-paddingLeft, -paddingTop);
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downEvent = MotionEvent.obtainNoHistory(e);
                moveEvent = null;
                upEvent = null;
                // A new gesture starts with no scale and no later events, so move or up copies
                // from the previous gesture are never replayed.
                pinchScale = 1;
                brightnessController.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_MOVE:
                moveEvent = MotionEvent.obtainNoHistory(e);
                break;

            case MotionEvent.ACTION_UP:
                upEvent = MotionEvent.obtainNoHistory(e);
                break;
        }

        // The gesture detector runs before the TtsLocked exit so taps are still recognised during
        // text-to-speech; onSingleTapUp replays them in that state.
        gestureDetector.onTouchEvent(e);

        if (state == State.TtsLocked) {
            String message = "Returning since state is " + state;
            return true;//eat all events when locked
        }

        if (usesPinchZoom()) {
            scaleDetector.onTouchEvent(e);
        }
        // Touch info is built from the shifted coordinates and handed to the selection view before
        // any state decision, so getStateFor below sees the current point.
        final TouchInfo info = touchInfoFactory.createTouchInfo((int) e.getX(), (int) e.getY());
        selectionView.setTouchInfo(info);

        // Notify the tap listener
        if (tapListener.onTapAt(info)) {
            // A listener that claims the event ends handling here, even before a down event picks
            // a state; tapListener is called without a null check and must be set.
            return true;
        }

        final int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every gesture starts from defaultState; only when that is Idle do the selection view
            // and then the page view get to claim it, in that order.
            setState(defaultState);

            // Start Idle and if the event hits the selection view then start that.
            if (state == State.Idle) {
                setState(selectionView.getStateFor(info));
            }
            //if we still don't have a state we are in PageView mode
            if (state == State.Idle) {
                setState(pageView.getStateFor(info));
            }
        }

        // If pinch zoom is not used and we're touching with more than one finger then go into
        // pageview mode.
        if (state == State.Idle && !usesPinchZoom() && e.getPointerCount() > 1) {
            // Without pinch zoom a second finger hands the gesture to the page view, replaying the
            // recorded events to it.
            setState(State.PageView);
            dispatchDownAndMove();
        }

        // The page unload notice goes out on every up or cancel, whatever the state.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            if (bookReaderPresenter != null) {
                bookReaderPresenter.onPageUnloaded();
            }
        }

        // While waiting after a tap, only up events reach the selection view; the event is then
        // offered to the page view and always consumed, skipping the gesture logic below.
        if (state == State.WaitForNext) {
            if (action == MotionEvent.ACTION_UP) {
                selectionView.onTouchEvent(e);
            }
            forwardToPageView(e);
            return true;
        }

        // Besides clicks, this call drives the long-press timer behind onLongClick.
        super.onTouchEvent(e); // need this for performClick!

        final boolean didForward = forwardToPageView(e);

        // Once a handler owns the touch, the pending long press is dropped so it can't switch the
        // state to Selection mid-gesture.
        if (state.notIn(State.Idle, State.WaitForNextOrLongPress)) {
            cancelLongPress();
        }

        //return true if the event has been handled by the pageView
        if (didForward) {
            return true;
        }

        PageEventHandler handler = currentHandler();
        if (handler != null) {
            handler.onTouchEvent(e);
            return true;
        }

        // Only reached in Idle or WaitForNextOrLongPress, where no handler exists.
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                brightnessController.onTouchEvent(e);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The page unload for this event has already run above.
                break;

            case MotionEvent.ACTION_MOVE: {
                // moveEvent was recorded from this very event above, so it is non-null here.
                brightnessController.onTouchEvent(e);
                // Only react once the finger moved more than edgeSize.
                if (distanceFromDown(moveEvent) > edgeSize && state != State.WaitForNextOrLongPress) {
                    // Switch to pageview state when hard paging, or when the touch started
                    // on a side zone that can scroll.
                    if (hardPageMode || (zoneForEvent(downEvent).isSideZone() && pageView.canScroll())) {
                        setState(State.PageView);
                        cancelLongPress();
                        dispatchDownAndMove();
                        break;
                    } else {
                        boolean handled = false;
                        // Handle pinchZoom pinch when multitouch is part of the event
                        if (usesPinchZoom() && e.getPointerCount() > 1) {
                            // e.g. scale steps of 1.1 and 1.05 give pinchScale 1.155, a size of
                            // 0.155, above 0.05, so the reader view gets the pinch direction; a
                            // lone 1.02 stays below and is ignored.
                            final float actualPinchSize = Math.abs(1 - pinchScale);
                            final boolean delta = actualPinchSize > 0.05f;
                            if (delta) {
                                PinchDirection pinchDirection = PinchDirection.fromScaleFactor(pinchScale);
                                BaseReaderView readerView = (BaseReaderView) tapListener;
                                handled = readerView.handle(pinchDirection);
                            }
                        }
                        // We are still in gesture mode.
                        // Check if it is a gesture and if yes execute it.
                        final float distanceX = moveEvent.getX() - downEvent.getX();
                        final float distanceY = moveEvent.getY() - downEvent.getY();
                        if (tapListener != null && !handled) {
                            // Direction comes from the total displacement since the down event,
                            // not from the latest step.
                            GestureDirection direction = GestureDirection.fromMovement(distanceX, distanceY);
                            handled = pageView.canHandleGesture(direction);
                            // e.g. with edgeSize 16 and cornerSize 48, a 30 px swipe the page view
                            // declines goes no further, while a 60 px one reaches onGesture.
                            if (!handled && distanceFromDown(moveEvent) > cornerSize) {
                                // handled only if moved more outside the corner
                                handled = tapListener.onGesture(direction);
                            }
                        }
                        if (!handled) {
                            // Unhandled movement returns to Idle and is reported to onPinch as a
                            // plain distance; a true result drops the pending long press.
                            setState(State.Idle);
                            dispatchDownAndMove();
                            float distance = AppUtils.Helpers.distance((int) distanceX, (int) distanceY);
                            boolean pinch = tapListener.onPinch(distance);
                            if (pinch) {
                                cancelLongPress();
                            }
                        } else {
                            // A handled gesture or pinch gives the rest of the touch to the page
                            // view.
                            setState(State.PageView);
                            cancelLongPress();
                        }
                    }
                }
                break;
            }
        }

        // Idle touches are still consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    public void setBookReaderPresenter(AbstractBookReader bookReaderPresenter) {
        this.bookReaderPresenter = bookReaderPresenter;
    }

    public void setBrightnessController(BrightnessController brightnessController) {
        this.brightnessController = brightnessController;
        // edgeSize is computed in init, so the controller receives the density-scaled value.
        brightnessController.edgeSize = edgeSize;
    }

    public void setDefaultState(State defaultState) {
        this.defaultState = defaultState;
    }

    public void setDisabled(boolean disabled) {
        // Enabling again only leaves Disabled, going to WaitForNext; any other state is kept.
        if (disabled) {
            setState(State.Disabled);
        } else if (state == State.Disabled) {
            setState(State.WaitForNext);
        }
    }

    public void setDispatchPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setHardPageMode(boolean hardPageMode) {
        this.hardPageMode = hardPageMode;
    }

    public void setLocked(boolean locked) {
        if (locked) {
            setState(State.Locked);
        } else if (state == State.Locked || state == State.TtsLocked) {
            setState(State.WaitForNext);
        }
    }

    public void setOnTapListener(TouchDispatcherListener touchDispatcherListener) {
        tapListener = touchDispatcherListener;
    }

    public void setPageView(ReaderView pageView) {
        this.pageView = pageView;
        // The page view's selection editor also builds the TouchInfo for every event.
        this.touchInfoFactory = pageView.getSelectionEditor();
    }

    public void setReaderPreferences(ReaderPreferenceManager readerPreferences) {
        this.readerPreferences = readerPreferences;
    }

    public void setSelectionView(SelectionEditorView selectionView) {
        this.selectionView = selectionView;
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            pageView.onDoubleTap(event);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            System.currentTimeMillis();
            if (e != null && e.getPointerCount() <= 1) {
                return super.onDown(e);
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            System.currentTimeMillis();
            // Taps are ignored mid-pinch and while a selection or TTS lock holds the touch.
            if (!pageView.isPinching() && state.notIn(State.Selection, State.TtsLocked)) {
                onSingleTap(e);
            }
            // The TtsLocked replay goes to the page view, the handler for that state, as a matched
            // down and up pair.
            if (state == TouchDispatcher.State.TtsLocked) {
                // In TTS we want consistency between Down and Up Events
                // so if the gestureDetector confirmed it as a Tap we dispatch events to the current handler
                dispatchToSelector(downEvent);
                dispatchToSelector(upEvent);
            }

            return super.onSingleTapUp(e);
        }
    }

    /**
     * Contract for views that can own a touch: getStateFor lets a view claim a new gesture by
     * returning a state, and the query methods let the dispatcher ask whether it may forward,
     * scroll or take a swipe before delivering events.
     */
    public interface PageEventHandler {
        State getStateFor(TouchInfo info);

        boolean canScroll();

        boolean isPinching();

        boolean canHandleGesture(GestureDirection direction);

        boolean canForward();

        boolean onTouchEvent(MotionEvent event);

        void newEventComing();

        void onDoubleTap(MotionEvent event);
    }

    /**
     * Receives what the dispatcher reads from touches: onTapAt can consume any event outright,
     * onGesture gets swipes the page view declined, and onPinch gets unhandled movement distances.
     */
    public interface TouchDispatcherListener {

        boolean onTapAt(TouchInfo info);

        boolean onPinch(float diff);

        boolean onGesture(GestureDirection mDirection);
    }

    public enum State {
        Idle("Idle"),
        PageView("PageView"),
        Selection("Selection"),
        Brightness("Brightness"),
        WaitForNext("WaitForNext"),
        WaitForNextOrLongPress("WaitForNextOrLongPress"),
        Locked("Locked"),
        TtsLocked("TtsLocked"),
        Disabled("Disabled");

        private final String label;

        State(String label) {
            this.label = label;
        }

        /**
         * Null or empty arguments give false, so notIn() with no states gives true.
         */
        public boolean in(State... states) {
            if (states != null && states.length > 0) {
                for (State s : states) {
                    if (this == s) {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean notIn(State... states) {
            return !in(states);
        }

        @Override
        public String toString() {
            // Prints as State{label='Idle'}, for instance.
            return new StringBuilder("State{")
                    .append("label='").append(label).append('\'')
                    .append('}')
                    .toString();
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector sgd) {
            // Returning true makes the detector measure the next factor from this event, so the
            // running product tracks total scale since the gesture began.
            pinchScale *= sgd.getScaleFactor();
            return true;
        }
    }
}
