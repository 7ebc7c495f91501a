/*
 * Checks that the bulk download service fetches a book from a local HTTP server, imports it into
 * the library and toasts its title. The test reserves a free port, serves a generated EPUB on it,
 * and starts the service with an intent listing one download address. It then polls the stored
 * titles before it checks the latest toast.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixrovel.android.library.services.DownloadBooksServices;
import com.ixrovel.android.partners.DownloadBook;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * The bulk download service, sent the partner store's list of books as the library sends it: each
 * book is fetched from its address (a local server), imported, and a toast tells it was downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class BulkDownloadTest {

    @Test
    public void theListedBooksAreDownloadedAndImported() throws Exception {
        // Binding to port 0 and closing the socket yields a free port number, known in time for
        // both the server and the download address.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File source = File.createTempFile("bulk", ".epub");
        ImportBooksTest.writeEpub(source, "Bulk Tales");
        byte[] epub = Files.readAllBytes(source.toPath());
        NanoHTTPD store = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                // Every request gets the same EPUB bytes with their exact length, whatever its
                // path.
                return newFixedLengthResponse(Response.Status.OK, "application/epub+zip", new ByteArrayInputStream(epub), epub.length);
            }
        };
        store.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            AppDriver driver = ImportBooksTest.startWithMountedStorage();
            Intent start = new Intent(driver.app, DownloadBooksServices.class).setAction("START").putExtra("NOTIFY_URL", "Partner")
                    .putExtra("DOWNLOAD_URL_ARRAY", new DownloadBook[] {new DownloadBook("http://127.0.0.1:" + port + "/books/bulk-tales.epub", "")});
            // The service is built and started directly, with flags 0 and start id 1, as Android
            // would start it.
            Robolectric.buildService(DownloadBooksServices.class, start).create().startCommand(0, 1);
            // The download and import finish later, so the test settles up to 10 times and stops
            // early once the title is stored.
            for (int i = 0; i < 10 && !ImportBooksTest.storedTitles(driver).contains("Bulk Tales"); i++) {
                driver.settle();
            }
            assertTrue(ImportBooksTest.storedTitles(driver).toString(), ImportBooksTest.storedTitles(driver).contains("Bulk Tales"));
            // One more settle lets the toast posted after the import appear before it is read.
            driver.settle();
            assertEquals("Bulk Tales was downloaded", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server stops even when an assertion fails, which frees the port.
            store.stop();
        }
    }
}
