/*
 * The test imports a generated PDF and saves a highlight for it through the annotation service
 * before the book is opened. It then opens the book by tapping its library entry and draws the
 * page view so that rendering completes. Finally it reads page 0's model from the presenter and
 * checks that the saved highlight is its only annotation and has boxes in the page layout.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.pdf.loader.PageLocation;
import app.reader.actions.BaseReaderView;
import app.reader.annotation2.PageRenderer;
import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.jpaper.util.PRectangle;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.PdfiumReaderActivity;
import com.ixrovel.android.reader.views.zoomable.ZoomablePageView;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collection;

/** A highlight stored with a PDF is laid over its page when the book opens: the page carries it with boxes on its words. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfHighlightOverlayTest {

    @Test
    public void aStoredHighlightIsLaidOverItsPage() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        LibraryActivity library = OpenPdfTest.importPdf(driver, null, "Kept Words", "Words worth keeping in mind.");

        // "worth keeping" was highlighted in an earlier reading.
        BookariApplication app = BookariApplication.instance;
        // The imported file sits under NoteCodec.defaultPath, named after its title, and that path
        // is how the book record is found.
        BookInfos book = app.libraryManager.bookSynchronizer.findByPath(new File(NoteCodec.defaultPath, "Kept Words.pdf").getAbsolutePath());
        // Start and end are PageLocation strings on page 0 at offsets 6 and 19. In "Words worth
        // keeping in mind." index 6 is the w of "worth", and 19 minus 6 gives the 13 characters of
        // "worth keeping".
        Highlight kept = new Highlight(PageLocation.Companion.create(0, 6).getLocationString(), PageLocation.Companion.create(0, 19).getLocationString(), "worth keeping", 1);
        // The highlight's pageIndex takes the book's document id, and readerSdk marks it for the
        // PDFium engine.
        kept.pageIndex = book.documentId;
        kept.readerSdk = ReaderSDK.PDFIUM;
        app.libraryManager.annotationService.saveAnnotation(kept);

        // Tapping the title in the library opens the PDF reader.
        OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "Kept Words"));
        driver.settle();
        PdfiumReaderActivity reader = (PdfiumReaderActivity) driver.current;
        ZoomablePageView view = (ZoomablePageView) ((BaseReaderView) reader.readerController).pageView;
        OpenPdfTest.draw(driver, view);

        app.page.PageModel page = ((PageRenderer) reader.readerPresenter).getPageModel(0);
        // Exactly one annotation shows that the saved highlight was loaded once for page 0.
        assertEquals(1, page.annotations.size());
        assertEquals("worth keeping", page.annotations.get(0).text);
        // Non-empty boxes show that the page layout found the highlighted words on the page.
        Collection<PRectangle> boxes = page.pageLayout.getBoxes((Highlight) page.annotations.get(0));
        assertTrue(boxes != null && !boxes.isEmpty());
    }
}
