package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.reader.actions.BaseReaderView;

import com.hw.cookie.ebookreader.model.displayoptions.FitMode;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.view.Toolbar;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** In the PDF reader, a double tap on the page zooms into it; another double tap brings it back. The fit chosen is kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfZoomTest {

    @Test
    public void aDoubleTapZoomsThePage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // its last page is a long one
        LibraryActivity library = OpenPdfTest.importPdf(driver, doc -> doc.getPage(2).setMediaBox(new PDRectangle(612, 2600)),
                "Zoomed", "A page to look at closely.", "A second page.", "A long third page.");
        View book = DeleteBookTest.find(library.getWindow().getDecorView(), "Zoomed");
        OpenPdfTest.tap(book);
        driver.settle();
        PdfiumReaderActivity reader = (PdfiumReaderActivity) driver.current;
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

        // Fit: Vertical, chosen in the toolbar's menu, reaches the page view and the engine's display options; the button stays
        View fit = ((Toolbar) reader.findViewById(R.id.toolbar)).getActionViewById(R.id.toolbar_fit);
        fit.performClick();
        readerView.fitPopup.popupMenu.items.get(2).container.performClick();
        driver.settle();
        assertEquals(View.VISIBLE, fit.getVisibility());
        assertEquals(FitMode.FIT_VERTICAL, view.fitMode);
        assertEquals(FitMode.FIT_VERTICAL, reader.readerPresenter.getBookReader().displayOptions.fitMode);

        // closed and opened again, the book is shown with it
        reader.finish();
        driver.current = library;
        OpenPdfTest.tap(book);
        driver.settle();
        assertNotSame(reader, driver.current);
        ZoomablePageView reopened = (ZoomablePageView) ((BaseReaderView) ((PdfiumReaderActivity) driver.current).readerController).pageView;
        assertEquals(FitMode.FIT_VERTICAL, reopened.fitMode);

        // with Horizontal chosen, pages scroll down: scrolled past the first two at once, halfway into the long third
        // one, that one is the current page
        PdfiumReaderActivity again = (PdfiumReaderActivity) driver.current;
        ((Toolbar) again.findViewById(R.id.toolbar)).getActionViewById(R.id.toolbar_fit).performClick();
        ((BaseReaderView) again.readerController).fitPopup.popupMenu.items.get(1).container.performClick();
        OpenPdfTest.draw(driver, reopened);
        reopened.scrollBy(0f, -(reopened.getPageLength(0) + reopened.getPageLength(1) + 2 * reopened.pageSpacing + reopened.getPageLength(2) / 2));
        assertEquals(2, reopened.currentPage);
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
