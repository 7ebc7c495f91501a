package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** A tap on a link of a PDF page that points into the book shows the page it points at; a web link opens in the reader's web page panel, which its Close button closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfLinkTest {

    @Test
    public void aTappedLinkShowsItsPage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = followLink(driver);
        BaseReaderView readerView = (BaseReaderView) reader.readerController;

        // page 3's web link opens in the reader's web page panel
        tap(driver, readerView.touchDispatcher, 4);
        WebView web = readerView.webPageController.webView;
        assertTrue(web.isShown());
        assertEquals("http://www.example.org/chinois/", shadowOf(web).getLastLoadedUrl());

        // the panel's own Close closes it; the reader stays
        readerView.webPageController.getPanel().findView(R.id.close).performClick();
        driver.settle();
        assertFalse(web.isShown());
        assertFalse(reader.isFinishing());
    }

    /** Opens a PDF whose page 1 links to page 3 (whose upper third links to a web page), taps the link and checks page 3 is shown. */
    static PdfiumReaderActivity followLink(AppDriver driver) throws Exception {
        // The whole upper half of page 1 links to page 3.
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, doc -> {
            PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(0, 396, 612, 396));
            PDPageFitDestination target = new PDPageFitDestination();
            target.setPage(doc.getPage(2));
            link.setDestination(target);
            doc.getPage(0).getAnnotations().add(link);
            PDAnnotationLink web = new PDAnnotationLink();
            web.setRectangle(new PDRectangle(0, 528, 612, 264));
            PDActionURI uri = new PDActionURI();
            uri.setURI("http://www.example.org/chinois/");
            web.setAction(uri);
            doc.getPage(2).getAnnotations().add(web);
        }, "Linked Pages", "Go to the end.", "The middle.", "The end.");
        BaseReaderView readerView = (BaseReaderView) reader.readerController;
        ZoomablePageView view = (ZoomablePageView) readerView.pageView;
        OpenPdfTest.draw(driver, view);
        assertEquals(0, view.currentPage);

        // A tap a quarter down the page, inside the link.
        tap(driver, readerView.touchDispatcher, 4);
        OpenPdfTest.draw(driver, view);
        assertEquals(2, view.currentPage);
        assertEquals(2, ((PageRenderer) reader.readerPresenter).getInnerPageIndex());
        return reader;
    }

    /** Taps the reader's touch layer mid-width, a 1/fraction of its height down, and waits out its single-tap action. */
    static void tap(AppDriver driver, View touch, int fraction) throws InterruptedException {
        float x = touch.getWidth() / 2f, y = touch.getHeight() / (float) fraction;
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        driver.settle();
    }
}
