package app.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.database.SqliteTemplate;

import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.services.NetworkService;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * A cloud book whose file on the device is incomplete: opened from the library, the app hands its
 * download to the network service, which asks the cloud (a local server) for the file's address and
 * downloads it in place.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDownloadTest {

    @Test
    public void aCloudBookWithAnIncompleteFileIsDownloadedAgain() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File source = File.createTempFile("cloud", ".epub");
        ImportBooksTest.writeEpub(source, "Cloud Tales");
        byte[] epub = Files.readAllBytes(source.toPath());
        String root = "http://127.0.0.1:" + port;
        NanoHTTPD cloud = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                String path = session.getUri();
                String body = "{}";
                if (CloudSyncTest.accountReply(path) != null) {
                    body = CloudSyncTest.accountReply(path);
                } else if (path.endsWith("/sync/storage/downloadUrl")) {
                    body = "{\"status\":2,\"url\":\"" + root + "/files/cloud-tales.epub\"}";
                } else if (path.equals("/files/cloud-tales.epub")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/epub+zip", new ByteArrayInputStream(epub), epub.length);
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", body);
            }
        };
        cloud.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.CLOUD", root + "/cloud");
        System.setProperty("bookari.url.CONNECTIVITY", root + "/connectivity");
        try {
            AppDriver driver = ImportBooksTest.startWithMountedStorage();
            CloudLoginTest.signIn(driver, "reader42", "secret");
            File folder = new File(NoteCodec.defaultPath);
            folder.mkdirs();
            Files.write(new File(folder, "cloud-tales.epub").toPath(), epub);
            LibraryActivity library = ImportBooksTest.importFromFolder(driver, "cloud-tales.epub");

            // the book is in the cloud (uuid 600), as its row says, and its copy on the device is cut short
            BookInfos book = BookariApplication.instance.libraryManager.bookSynchronizer.getAllDocuments().stream()
                    .filter(b -> "Cloud Tales".equals(b.getTitle())).findFirst().get();
            book.uuid = 600;
            book.setSynchroState(SynchroState.REMOTE);
            BookariApplication.instance.libraryManager.bookSynchronizer.updateDocument(book);
            BookariApplication.instance.libraryManager.bookSynchronizer.saveDocument(book);
            Files.write(book.getFile().toPath(), new byte[] {1, 2, 3});

            // a tap on its row decides on a download (after the connectivity probe, answered by the
            // local server): the network service gets the intent the app sends
            OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "Cloud Tales"));
            driver.settle();
            Intent start = shadowOf(driver.app).getAllStartedServices().stream()
                    .filter(i -> i.getComponent() != null && NetworkService.class.getName().equals(i.getComponent().getClassName()))
                    .findFirst().get();
            Robolectric.buildService(NetworkService.class, start).create().startCommand(0, 1);
            for (int i = 0; i < 20 && book.getFile().length() != epub.length; i++) {
                driver.settle();
            }
            assertArrayEquals(epub, Files.readAllBytes(book.getFile().toPath()));

            // with its file back on the device, the book's row no longer says it is only in the cloud
            SqliteTemplate db = (SqliteTemplate) BookariApplication.instance.libraryManager.storedFileManager.storedFileDao.database;
            assertEquals(Integer.valueOf(SynchroState.SYNC.id), db.queryForInteger("SELECT state FROM document WHERE id = ?1", book.getId()));
        } finally {
            cloud.stop();
        }
    }
}
