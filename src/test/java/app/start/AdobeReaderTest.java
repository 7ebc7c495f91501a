package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import app.eula.BookFileManager;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import app.reader.actions.BaseReaderView;
import app.reader.actions.CurlPageView;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.hw.cookie.ebookreader.engine.adobe.AdobeReader;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.AdobeReaderActivity;

import codec.NoteCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A book handed to the Adobe (RMSDK) reader by the intent the app builds for that engine
 * (book://id): the screen shows the book and the reader's open job runs to its end on the Adobe
 * engine, whose native renderer is absent here (test runtime: its native calls answer nothing, so
 * the engine opens no document).
 */
@RunWith(RobolectricTestRunner.class)
public class AdobeReaderTest {

    @Test
    public void aBookSentToTheAdobeReaderIsShownAndItsOpenJobEnds() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookInfos book = BookFileManager.getInstance().bookInfos;

        driver.show(new Intent(driver.app, AdobeReaderActivity.class).setData(Uri.parse("book://" + book.documentId)));
        driver.settle();

        assertEquals(AdobeReaderActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(book.getTitle()));
        AdobeReaderActivity reader = (AdobeReaderActivity) driver.current;
        assertTrue(reader.readerPresenter.getBookReader() instanceof AdobeReader);
        // an EPUB is reflowed, so its pages turn in the page-curl view
        assertTrue(((BaseReaderView) reader.readerController).pageView instanceof CurlPageView);
        // the open returned (no UnsatisfiedLinkError on the reader thread): no document to show
        assertEquals(BookReader.OpenMode.CLOSED, reader.readerPresenter.openMode);
    }

    /** A book under Adobe DRM opened from the library with no Adobe activation: the DRM accounts screen opens instead. */
    @Test
    public void anAdobeBookWithoutActivationAsksForTheAccount() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        ImportBooksTest.writeEpub(new File(folder, "Adept.epub"), "A Protected Tale", "META-INF/rights.xml",
                "<adept:rights xmlns:adept=\"http://ns.adobe.com/adept\"/>", "META-INF/encryption.xml",
                "<encryption xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><EncryptedData xmlns=\"http://www.w3.org/2001/04/xmlenc#\">"
                        + "<KeyInfo xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><resource xmlns=\"http://ns.adobe.com/adept\">urn:uuid:5678-cdef</resource></KeyInfo>"
                        + "</EncryptedData></encryption>");
        LibraryActivity library = ImportBooksTest.importFromFolder(driver, "Adept.epub");

        OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "A Protected Tale"));
        driver.settle();

        assertEquals(ManageDrmAccountsActivity.class, driver.current.getClass());
    }
}
