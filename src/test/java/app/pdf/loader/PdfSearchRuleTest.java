package app.pdf.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.library.BookariApplication;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** In-book search of the PDF engine: literal, case-blind matching, across pages, up to the page's last character. */
@RunWith(RobolectricTestRunner.class)
public class PdfSearchRuleTest {

    @Test
    public void searchFindsTheQueryLiterallyOnItsPage() throws Exception {
        File pdf = new File(BookariApplication.instance.getFilesDir(), "search.pdf");
        writePdf(pdf, null, "Hello reader, see (page 2) for abc.", "Second page: a.c and dragons");
        // The engine runs on the reader's thread, as in the app.
        PdfiumBookReader reader = onReaderThread(() -> {
            PdfiumBookReader engine = new PdfiumBookReader(BookariApplication.instance);
            assertEquals(BookReader.OpenMode.COMPLETE, engine.open(pdf.getAbsolutePath(), BookReader.OpenMode.COMPLETE));
            return engine;
        });
        assertEquals(2, (int) onReaderThread(reader::getPageCount));

        // Found on its page, case-blind, with the text around it.
        SearchResult dragons = onReaderThread(() -> reader.createSearchResult("DRAGONS", null, null, false));
        PageLocation at = PageLocation.Companion.parse(dragons.startLocation);
        assertEquals(1, at.page);
        assertEquals("Second page: a.c and ".length(), at.getPosition());
        assertTrue(dragons.text, dragons.text.contains("dragons"));
        // The page's last character counts: the word ends the page.
        assertEquals("Second page: a.c and dragons".length(), PageLocation.Companion.parse(dragons.endLocation).getPosition());

        // The user's text is taken literally: "a.c" skips "abc" on page 1 for "a.c" on page 2,
        // and brackets do not break the search.
        assertEquals(1, PageLocation.Companion.parse(onReaderThread(() -> reader.createSearchResult("a.c", null, null, false)).startLocation).page);
        assertEquals(0, PageLocation.Companion.parse(onReaderThread(() -> reader.createSearchResult("(page 2)", null, null, false)).startLocation).page);

        // Searching on from a later place finds the next match; nothing found gives no result.
        String afterFirst = PageLocation.Companion.create(0, 20).getLocationString();
        assertEquals(1, PageLocation.Companion.parse(onReaderThread(() -> reader.createSearchResult("page", afterFirst, null, false)).startLocation).page);
        assertNull(onReaderThread(() -> reader.createSearchResult("unicorn", null, null, false)));
    }

    @Test
    public void wordStepsReachThePageEndAndAnEmptyPageGivesNothing() throws Exception {
        File pdf = new File(BookariApplication.instance.getFilesDir(), "steps.pdf");
        writePdf(pdf, null, "Hello", "");
        PdfiumBookReader reader = onReaderThread(() -> {
            PdfiumBookReader engine = new PdfiumBookReader(BookariApplication.instance);
            assertEquals(BookReader.OpenMode.COMPLETE, engine.open(pdf.getAbsolutePath(), BookReader.OpenMode.COMPLETE));
            return engine;
        });
        // A letter step (flag 1) from the page start takes the whole word, its last letter too.
        String start = PageLocation.Companion.create(0, 0).getLocationString();
        assertEquals("Hello", onReaderThread(() -> reader.createIterator(start).next(1)));
        // A page without text gives an empty step.
        String emptyPage = PageLocation.Companion.create(1, 0).getLocationString();
        assertEquals("", onReaderThread(() -> reader.createIterator(emptyPage).next(1)));
    }

    @Test
    public void aBookOpenedAfterAnotherInTheSameReaderShowsItsOwnContents() throws Exception {
        File withToc = new File(BookariApplication.instance.getFilesDir(), "toc.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem chapter = new PDOutlineItem();
            chapter.setTitle("Chapter One");
            chapter.setDestination(page);
            outline.addLast(chapter);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            doc.save(withToc);
        }
        File plain = new File(BookariApplication.instance.getFilesDir(), "plain.pdf");
        writePdf(plain, null, "No contents here");
        PdfiumBookReader reader = onReaderThread(() -> {
            PdfiumBookReader engine = new PdfiumBookReader(BookariApplication.instance);
            assertEquals(BookReader.OpenMode.COMPLETE, engine.open(withToc.getAbsolutePath(), BookReader.OpenMode.COMPLETE));
            return engine;
        });
        assertEquals(1, (int) onReaderThread(() -> reader.getNavigationTable(BookReader.NavigationTableType.TOC).size()));
        // The reader is closed and opens a book without contents.
        assertEquals(0, (int) onReaderThread(() -> {
            reader.close();
            assertEquals(BookReader.OpenMode.COMPLETE, reader.open(plain.getAbsolutePath(), BookReader.OpenMode.COMPLETE));
            return reader.getNavigationTable(BookReader.NavigationTableType.TOC).size();
        }));
    }

    private static <T> T onReaderThread(Callable<T> work) throws Exception {
        ExecutorService thread = Executors.newSingleThreadExecutor(r -> new Thread(r, "BookReaderThread-test"));
        try {
            return thread.submit(work).get();
        } finally {
            thread.shutdown();
        }
    }

    /** A PDF with the title and one page of text (Helvetica) per page given. */
    public static void writePdf(File file, String title, String... pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            doc.getDocumentInformation().setTitle(title);
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 14);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            doc.save(file);
        }
    }
}
