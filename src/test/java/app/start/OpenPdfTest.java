package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.page.PageModel;
import app.pdf.loader.PdfSearchRuleTest;
import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;
import codec.NoteCodec;

import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** A PDF put in the import folder is imported, a tap in the library opens it in the PDF reader, which draws page 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPdfTest {

    @Test
    public void aTappedPdfOpensAndDrawsItsFirstPage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        LibraryActivity library = importPdf(driver, null, "Two Pages of Prose", "The first page.", "The second page.");
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Two Pages of Prose"));

        // A tap on the book opens the PDF reader.
        tap(DeleteBookTest.find(library.getWindow().getDecorView(), "Two Pages of Prose"));
        driver.settle();
        assertEquals(PdfiumReaderActivity.class, driver.current.getClass());
        PdfiumReaderActivity reader = (PdfiumReaderActivity) driver.current;
        PageRenderer renderer = (PageRenderer) reader.readerPresenter;
        ZoomablePageView view = (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView;
        assertEquals(2, view.pageCount);

        // The screen draws: the first page is rendered and its bitmap drawn into the page view.
        Bitmap screen = draw(driver, view);
        assertEquals(0, view.currentPage);
        PageModel first = renderer.getPageModel(0);
        assertTrue(hasText(first.image));
        assertTrue(hasText(screen));
    }

    /** Writes a PDF of the given pages into the import folder, imports it and opens it with a tap in the library. */
    static PdfiumReaderActivity openPdf(AppDriver driver, Edit edit, String title, String... pages) throws Exception {
        tap(DeleteBookTest.find(importPdf(driver, edit, title, pages).getWindow().getDecorView(), title));
        driver.settle();
        return (PdfiumReaderActivity) driver.current;
    }

    /** Writes "title.pdf" of the given pages into the import folder, changed by edit (if given) with PDFBox, and imports it. */
    static LibraryActivity importPdf(AppDriver driver, Edit edit, String title, String... pages) throws Exception {
        File pdf = new File(NoteCodec.defaultPath, title + ".pdf");
        pdf.getParentFile().mkdirs();
        PdfSearchRuleTest.writePdf(pdf, title, pages);
        if (edit != null) {
            try (PDDocument doc = PDDocument.load(pdf)) {
                edit.edit(doc);
                doc.save(pdf);
            }
        }
        return ImportBooksTest.importFromFolder(driver, pdf.getName());
    }

    interface Edit {
        void edit(PDDocument doc) throws Exception;
    }

    /** Draws the page view as the screen does, frame after frame, until the renders have settled. */
    static Bitmap draw(AppDriver driver, ZoomablePageView view) throws InterruptedException {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 3; i++) {
            screen.eraseColor(Color.WHITE);
            view.draw(new Canvas(screen));
            driver.settle();
        }
        return screen;
    }

    /** White paper with some dark text on it. */
    static boolean hasText(Bitmap bitmap) {
        int dark = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                dark += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        return dark > 0 && dark < bitmap.getWidth() * bitmap.getHeight() / 20;
    }

    /** A single tap on the book's row, as a finger would: confirmed once the double-tap time has passed. */
    static void tap(View row) {
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }
}
