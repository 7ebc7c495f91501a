package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;

import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.views.AbstractSidePanel;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.android.reader.views.TouchDispatcher;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The reader's "Table of contents" action opens the PDF's outline in the reader's side panel; a chapter tapped there is shown and the panel closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfTocTest {

    @Test
    public void aChapterOfTheOutlineOpensItsPage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, doc -> {
            PDDocumentOutline outline = new PDDocumentOutline();
            String[] titles = {"One", "Two", "Three"};
            for (int i = 0; i < titles.length; i++) {
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle(titles[i]);
                item.setDestination(doc.getPage(i));
                outline.addLast(item);
            }
            doc.getDocumentCatalog().setDocumentOutline(outline);
        }, "Three Chapters", "Chapter one.", "Chapter two.", "Chapter three, the last.");
        BaseReaderView readerView = (BaseReaderView) reader.readerController;
        ZoomablePageView view = (ZoomablePageView) readerView.pageView;
        OpenPdfTest.draw(driver, view);

        // The reader's "Table of contents" action (here on a key, as the reader's key settings allow)
        // opens the side panel at its contents tab, listing the outline.
        PreferenceManager.getDefaultSharedPreferences(reader).edit().putString("prefReaderKeyVolUp", "SHOW_TOC").commit();
        reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        driver.settle();
        ReaderAnnotationsPanel panel = readerView.sidePanel;
        assertEquals(ReaderAnnotationsPanel.TabType.TOC.name(), panel.tabHost.getCurrentTabTag());
        ListView list = panel.tabHost.getCurrentView().findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertNotNull(DeleteBookTest.find(list.getAdapter().getView(2, null, list), "Three"));
        // Beside each entry, the page it starts on.
        assertNotNull(DeleteBookTest.find(list.getAdapter().getView(2, null, list), "p. 3"));

        // A tap on "Three" shows the third page.
        list.performItemClick(null, 2, 2);
        driver.settle();
        OpenPdfTest.draw(driver, view);
        assertEquals(2, view.currentPage);
        assertEquals(2, ((PageRenderer) reader.readerPresenter).getInnerPageIndex());
        assertTrue(OpenPdfTest.hasText(((PageRenderer) reader.readerPresenter).getPageModel(2).image));

        // The jump closes the panel: a tap on the window at the page's left edge (a quarter down, clear of the
        // centred back button), where the panel lay, turns back to page 2.
        assertFalse(panel.isOpen());
        tapPageEdge(driver, reader, false);
        assertEquals(1, view.currentPage);
    }

    @Test
    public void theSidePanelsCloseButtonClosesItInBothReaders() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // The course book, open in the EPUB reader at the first start.
        assertEquals(AbstractSidePanel.Mode.CLOSED, closeByItsButton(driver, ReaderTocTest.openPanel(driver, (ReaderActivity) driver.current, "SHOW_TOC")));

        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Two Pages", "Page one.", "Page two.");
        ZoomablePageView view = (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView;
        OpenPdfTest.draw(driver, view);
        assertEquals(AbstractSidePanel.Mode.CLOSED, closeByItsButton(driver, ReaderTocTest.openPanel(driver, reader, "SHOW_TOC")));
        // The page takes taps again: one at its right edge, where the panel lay, turns to page 2.
        tapPageEdge(driver, reader, true);
        assertEquals(1, view.currentPage);
    }

    /** The panel's close button tapped; the panel's mode after. */
    static AbstractSidePanel.Mode closeByItsButton(AppDriver driver, ReaderAnnotationsPanel panel) throws Exception {
        assertTrue(panel.isOpen());
        panel.tabHost.getCurrentView().findViewById(R.id.close_sliding_drawer).performClick();
        driver.settle();
        return panel.mode;
    }

    /** A tap on the window at the page's left or right edge, a quarter down (clear of the centred back button). */
    static void tapPageEdge(AppDriver driver, PdfiumReaderActivity reader, boolean right) throws Exception {
        TouchDispatcher touch = ((BaseReaderView) reader.readerController).touchDispatcher;
        int[] at = new int[2];
        touch.getLocationInWindow(at);
        float x = at[0] + (right ? touch.getWidth() - touch.touchTargetSize / 2f : touch.touchTargetSize / 2f), y = at[1] + touch.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        reader.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        driver.settle();
        OpenPdfTest.draw(driver, (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView);
    }
}
