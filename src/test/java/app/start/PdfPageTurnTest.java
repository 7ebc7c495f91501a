/*
 * The test opens a two-page generated PDF and draws page 0 to a bitmap. It then sends a raw down
 * and up pair near the right edge of the touch dispatcher and advances the main looper past the
 * double-tap timeout so that the single tap can act. After a second draw, it checks that the view,
 * the renderer, its page controller and the engine all report index 1. It also checks that the new
 * bitmap has text and differs from the first.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** In the PDF reader, a tap on the right edge of the page turns to page 2, which is rendered and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfPageTurnTest {

    @Test
    public void aTapOnTheRightEdgeTurnsToPageTwo() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // The two pages carry different text, so their drawn bitmaps can be told apart.
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Turning Pages", "Short.", "A much longer second line of text, drawn across the page.");
        PageRenderer renderer = (PageRenderer) reader.readerPresenter;
        BaseReaderView readerView = (BaseReaderView) reader.readerController;
        ZoomablePageView view = (ZoomablePageView) readerView.pageView;
        Bitmap first = OpenPdfTest.draw(driver, view);
        assertEquals(0, view.currentPage);

        // A tap in the right tap zone, as a finger would.
        TouchDispatcher touch = readerView.touchDispatcher;
        // The touch point is 5 pixels in from the right edge at half the height, which puts it in
        // the right tap zone.
        float x = touch.getWidth() - 5, y = touch.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The looper is advanced by the double-tap timeout plus 500 ms, so a pending single-tap
        // action has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 500));
        driver.settle();
        Bitmap second = OpenPdfTest.draw(driver, view);

        // Index 1 is the second page, and four separate holders of the current page must agree on
        // it.
        assertEquals(1, view.currentPage);
        assertEquals(1, renderer.getInnerPageIndex());
        assertEquals(1, renderer.pageController.innerPageIndex);
        assertEquals(1, (int) renderer.getBookReader().getCurrentPageIndex());
        assertTrue(OpenPdfTest.hasText(second));
        assertFalse(first.sameAs(second));
    }
}
