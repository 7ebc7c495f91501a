/*
 * Receives touch gestures reported by the page's JavaScript and turns them into reader actions.
 * Swipes are posted to the UI thread and then filtered by handleSwipe. Taps are forwarded only
 * while the touch dispatcher is not locked. Pinches clear the presenter's defaultPrevented flag
 * before posting the pinch action. The presenter, host and gestureLock fields are public and used
 * without null checks, so all three must be set before any gesture arrives.
 */
package app.reader.jsbridge;

import android.webkit.JavascriptInterface;

import app.reader.actions.BaseReaderView;
import app.reader.chrome.ReaderChromeController;
import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.epub3.abr.GestureActionRunnable;
import app.reader.epub3.abr.PinchActionRunnable;
import app.reader.model2.DisabledGestures;
import app.reader.model2.EpubBookReader;

import com.ixrovel.android.GestureDirection;
import com.ixrovel.android.PinchDirection;
import com.ixrovel.android.reader.views.TouchDispatcher;

import org.readium.sdk.android.SpineItem;

public class GestureCallbacks {
    public Epub3AbrPresenter presenter;
    public ReadiumReaderView host;
    public DisabledGestures gestureLock;

    /**
     * In a loaded reflowable document a swipe passes only for a scrolled spine item, a zoomed view
     * or a vertical direction. Before loading, or in fixed layout, every swipe passes. A disabled
     * swipe lock drops all swipes. Runs on the UI thread, since it asks the web view.
     */
    public final void handleSwipe(final GestureDirection gestureDirection) {
        if (!gestureLock.isSwipeDisabled()) {
            final Epub3AbrPresenter presenter = this.presenter;
            final boolean allowed;
            if (presenter.isBookOpen() && !presenter.getBookReader2().isCurrentFixedLayout()) {
                EpubBookReader bookReader = presenter.getBookReader2();
                SpineItem spineItem = bookReader.getCurrentSpineItem();
                // For example, a LEFT swipe on a paginated, unzoomed reflowable page is dropped
                // here, while an UP swipe on the same page passes.
                allowed = (spineItem != null && spineItem.isRenditionFlowScrolled(bookReader.opfPackage))
                        || ((ReadiumReaderView) presenter.host).webView.canZoomOut()
                        || gestureDirection.isVertical();
            } else {
                allowed = true;
            }
            if (allowed) {
                presenter.host.runOnUi(new GestureActionRunnable(presenter, gestureDirection));
            }
        }
    }

    @JavascriptInterface
    public void onTap(final String dataString) {
        final BaseReaderView host = this.host;
        // Both Locked and TtsLocked suppress taps. In any other state, the raw tap data is posted
        // to the chrome activity's UI thread as a DocumentReader.
        final TouchDispatcher.State state = host.touchDispatcher.state;
        if (!(state == TouchDispatcher.State.Locked || state == TouchDispatcher.State.TtsLocked)) {
            ((ReaderChromeController) host.uiController).activity.runOnUiThread(new DocumentReader(this, dataString));
        }
    }

    @JavascriptInterface
    public void onDoubleTap(String dataString) {
    }

    @JavascriptInterface
    public void onSwipeRight() {
        // Each swipe is checked on the UI thread rather than on the bridge thread, because
        // handleSwipe asks the web view whether it can zoom out.
        presenter.host.runOnUi(() -> handleSwipe(GestureDirection.RIGHT));
    }

    @JavascriptInterface
    public void onSwipeLeft() {
        presenter.host.runOnUi(() -> handleSwipe(GestureDirection.LEFT));
    }

    @JavascriptInterface
    public void onSwipeUp() {
        presenter.host.runOnUi(() -> handleSwipe(GestureDirection.UP));
    }

    @JavascriptInterface
    public void onSwipeDown() {
        presenter.host.runOnUi(() -> handleSwipe(GestureDirection.DOWN));
    }

    @JavascriptInterface
    public void onPinchIn() {
        final Epub3AbrPresenter presenter = this.presenter;
        final PinchDirection pinchIn = PinchDirection.PINCH_IN;
        // Any earlier preventDefault is cleared before the pinch action runs; the same holds for
        // pinch-out.
        presenter.defaultPrevented = false;
        presenter.host.runOnUi(new PinchActionRunnable(presenter, pinchIn));
    }

    @JavascriptInterface
    public void onPinchOut() {
        final Epub3AbrPresenter presenter = this.presenter;
        final PinchDirection pinchOut = PinchDirection.PINCH_OUT;

        presenter.defaultPrevented = false;
        presenter.host.runOnUi(new PinchActionRunnable(presenter, pinchOut));
    }
}
