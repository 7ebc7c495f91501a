package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;

import app.eula.BookFileManager;
import app.reader.request.AppEnvironment;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.android.library.activities.LibraryActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A book link handed to the app's download screen (the intent the reader's store links send): the
 * link redirects to the file, which is downloaded under the name the server gives, imported, and
 * listed in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBookTest {

    static byte[] epub(String title) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] entries = {
                {"mimetype", "application/epub+zip"},
                {"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
                {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:identifier id=\"id\">urn:test:tale</dc:identifier><dc:language>fr</dc:language></metadata><manifest><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine><itemref idref=\"c1\"/></spine></package>"},
                {"OEBPS/c1.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>1</title></head><body><p>Il \u00e9tait une fois.</p></body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void aBookLinkIsDownloadedImportedAndListed() throws Exception {
        byte[] book = epub("A Downloaded Tale");
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().equals("/get/42")) {
                    Response redirect = newFixedLengthResponse(Response.Status.REDIRECT, MIME_HTML, "");
                    redirect.addHeader("Location", "/files/42");
                    return redirect;
                }
                Response file = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(book), book.length);
                file.addHeader("Content-Disposition", "attachment; filename=\"tale.epub\"");
                return file;
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            AppDriver driver = new AppDriver().firstStart();
            String link = "http://127.0.0.1:" + server.getListeningPort() + "/get/42";

            driver.show(DownloadActivity.createIntent(driver.app, Uri.parse(link), false));
            driver.settle();

            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("The book has been added to your library."));
            // named by the server's Content-Disposition, in the library's books folder
            File downloaded = new File(AppEnvironment.getInstance().getStorageDirectory(), "books/tale.epub");
            assertEquals(book.length, downloaded.length());
            driver.press(DialogInterface.BUTTON_NEUTRAL);
            assertEquals(LibraryActivity.class, driver.current.getClass());
            // a single-book app: the download is imported as the library's one book, which records its link
            BookInfos listed = BookFileManager.getInstance().bookInfos;
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(listed.getTitle()));
            assertEquals(link, ((BookariApplication) driver.app).libraryManager.bookSynchronizer.getDocumentById(listed.getId()).publisherName);
        } finally {
            server.stop();
        }
    }
}
