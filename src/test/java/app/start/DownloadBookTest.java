/*
 * Starts a local HTTP server that answers one book link with a redirect and every other path with
 * the bytes of a freshly written EPUB, then hands that link to the app's download screen. The test
 * follows the result through four checks: the confirmation text, the downloaded file's size, the
 * library row after the dialog's neutral button, and the link stored with the book in the library
 * database. The server is stopped in the finally block, so a failing assertion does not leave it
 * listening.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import app.documents.tasks.AndroidLibDataManager;
import app.reader.request.AppEnvironment;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.android.library.activities.LibraryActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * A book link handed to the app's download screen (the intent the reader's store links send): the
 * link redirects to the file, which is downloaded under the name the server gives, imported, and
 * listed in the library.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadBookTest {

    @Test
    public void aBookLinkIsDownloadedImportedAndListed() throws Exception {
        // The EPUB is written once and read back as bytes, so the server sends exactly this
        // content and its length can be compared with the downloaded file.
        File written = File.createTempFile("tale", ".epub");
        ImportBooksTest.writeEpub(written, "A Downloaded Tale");
        byte[] book = java.nio.file.Files.readAllBytes(written.toPath());
        // Port 0 lets the system choose a free port; the real one is read with getListeningPort
        // when the link is built.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Only the exact path /get/42 redirects; any other path, including the /files/42
                // target of the redirect, gets the book.
                if (session.getUri().equals("/get/42")) {
                    // The Location header is a relative path, so the download only reaches the
                    // book if the client resolves it against the link's host and follows the
                    // redirect.
                    Response redirect = newFixedLengthResponse(Response.Status.REDIRECT, MIME_HTML, "");
                    redirect.addHeader("Location", "/files/42");
                    return redirect;
                }
                // A fixed-length response of book.length bytes, so the download's size can be
                // checked exactly.
                Response file = newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(book), book.length);
                // The attachment name "tale.epub" is what decides the stored file name, rather
                // than the last segment of either path ("42").
                file.addHeader("Content-Disposition", "attachment; filename=\"tale.epub\"");
                return file;
            }
        };
        // The second argument starts the server on a daemon thread.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            AppDriver driver = new AppDriver().firstStart();
            String link = "http://127.0.0.1:" + server.getListeningPort() + "/get/42";

            driver.show(DownloadActivity.createIntent(driver.app, Uri.parse(link), false));
            driver.settle();

            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("The book has been added to your library."));
            // named by the server's Content-Disposition, in the library's books folder
            File downloaded = new File(AppEnvironment.getInstance().getStorageDirectory(), "books/tale.epub");
            // Equal lengths show the whole body was written, not just a partial file.
            assertEquals(book.length, downloaded.length());
            driver.press(DialogInterface.BUTTON_NEUTRAL);
            assertEquals(LibraryActivity.class, driver.current.getClass());
            // a new book of the library, which records the link it came from
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("A Downloaded Tale"));
            AndroidLibDataManager library = (AndroidLibDataManager) ((BookariApplication) driver.app).libraryManager;
            // The stored URL is expected to be the link as given (/get/42), not the address the
            // redirect led to; try-with-resources closes the cursor.
            try (Cursor cursor = library.dbHelper.getReadableDatabase().rawQuery("SELECT download_from_bookstore_url FROM document WHERE title = ?", new String[] {"A Downloaded Tale"})) {
                assertTrue(cursor.moveToFirst());
                assertEquals(link, cursor.getString(0));
            }
        } finally {
            server.stop();
        }
    }
}
