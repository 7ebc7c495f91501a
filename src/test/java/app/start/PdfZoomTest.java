package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.reader.actions.BaseReaderView;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** In the PDF reader, a double tap on the page zooms into it; another double tap brings it back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfZoomTest {

    @Test
    public void aDoubleTapZoomsThePage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Zoomed", "A page to look at closely.");
        BaseReaderView readerView = (BaseReaderView) reader.readerController;
        ZoomablePageView view = (ZoomablePageView) readerView.pageView;
        OpenPdfTest.draw(driver, view);
        assertEquals(1.0f, view.zoomStrategy.getPageScale(0), 0.01f);

        doubleTap(readerView.touchDispatcher);
        OpenPdfTest.draw(driver, view);
        assertTrue(String.valueOf(view.zoomStrategy.getPageScale(0)), view.zoomStrategy.getPageScale(0) > 1.01f);

        doubleTap(readerView.touchDispatcher);
        OpenPdfTest.draw(driver, view);
        assertEquals(1.0f, view.zoomStrategy.getPageScale(0), 0.01f);
    }

    /** Two quick taps in the middle of the page, as a finger would. */
    private static void doubleTap(View touch) {
        float x = touch.getWidth() / 2f, y = touch.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (long at : new long[] {now, now + 120}) {
            touch.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(at, at + 40, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }
}
