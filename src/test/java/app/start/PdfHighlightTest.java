package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.annotation.AnnotationServiceImpl;
import app.database.SqliteTemplate;
import app.pdf.loader.PageLocation;
import app.reader.actions.BaseReaderView;
import app.reader.epub.AnnotationController;
import app.reader.popup.HighlightPopup;

import com.hw.cookie.ebookreader.model.AnnotationKind;
import com.hw.jpaper.util.PPoint;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** A long press on a PDF page's text, dragged along the line, selects it; the highlight popup stores it as a highlight of the book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfHighlightTest {

    @Test
    public void aSelectedLineIsStoredAsAHighlight() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        PdfiumReaderActivity reader = OpenPdfTest.openPdf(driver, null, "Marked", "Words worth keeping in mind.");
        BaseReaderView readerView = (BaseReaderView) reader.readerController;
        ZoomablePageView view = (ZoomablePageView) readerView.pageView;
        OpenPdfTest.draw(driver, view);

        // The text line starts 72 pt from the left and sits 92 pt below the top of the 792 pt page, where the page is on screen.
        PPoint page = new PPoint();
        view.zoomStrategy.computePagePosition(0, page);
        float scale = view.getPageRect(0, null).width / 612f;
        float y = page.pointY + 88 * scale, x0 = page.pointX + 80 * scale, x1 = page.pointX + 250 * scale;
        long t = SystemClock.uptimeMillis();
        // The finger rests on the first word (the page view's long press starts the selection), moves along the line, lifts.
        readerView.touchDispatcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        driver.settle();
        readerView.touchDispatcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x1, y, 0));
        driver.settle();
        readerView.touchDispatcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x1, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        driver.settle();

        // The highlight popup shows; closing it keeps the highlight, stored with its book and PDF place.
        HighlightPopup popup = readerView.selectionEditor.selectionPopup;
        assertNotNull(popup);
        assertTrue(popup.popupWindow.isShowing());
        popup.popupWindow.dismiss();
        driver.settle();

        AnnotationController annotations = reader.readerPresenter.getPageNavigator();
        SqliteTemplate db = (SqliteTemplate) ((AnnotationServiceImpl) annotations.getLibrary()).annotationDao.template;
        try (Cursor row = db.helper.getReadableDatabase().rawQuery("SELECT text_snippet, fk_document_id, start_pos, content FROM note WHERE kind = ?",
                new String[] {String.valueOf(AnnotationKind.HIGHLIGHT.id)})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertTrue(row.getString(0), row.getString(0).startsWith("Words worth keeping in"));
            assertEquals(0, PageLocation.Companion.parse(row.getString(2)).page);
            assertEquals(reader.readerPresenter.bookInfos.documentId.intValue(), row.getInt(1));
            // a plain highlight has no note text
            assertNull(row.getString(3));
        }
    }
}
