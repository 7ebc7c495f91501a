package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.opds.activities.OpdsHomeActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An invitation link opened on the device (a VIEW intent for the cloud's sign-in token link): the
 * app fetches what the link grants from the cloud (a local server here), signs in with the
 * invitation's cloud token, adds the inviting store's catalog and goes to the catalogs as asked; a
 * refused token's reply holds nothing to do, so nothing signs in and the link's screen closes; a
 * reply that grants a book and asks to read it opens that book once it is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationLinkTest {
    final List<String> asked = new CopyOnWriteArrayList<>();

    @Test
    public void invitationSignsInAndAddsTheStoresCatalog() throws Exception {
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> {
            String path = session.getUri();
            asked.add(path + "?" + session.getQueryParameterString());
            String body = null;
            if (path.endsWith("/sync/loyalizr/token/abc")) {
                body = "{\"store\":{\"uuid\":7,\"name\":\"Invited Books\",\"url\":\"" + System.getProperty("bookari.url.CLOUD").replace("/cloud", "/opds") + "\"},"
                        + "\"user\":{\"email\":\"reader42@example.org\",\"cloudToken\":\"tmp42\"},\"action\":{\"name\":\"stores\"}}";
            } else if (path.endsWith("/sync/loyalizr/token/bad")) {
                body = "{\"errors\":[{\"code\":9,\"name\":\"Invalid token\",\"uniqueCode\":2}]}";
            } else if (path.endsWith("/appsapi/customer/signin")) {
                body = CloudSyncTest.accountReply("/sync/user/checkAccount");
            }
            return body;
        });
        int port = cloud.getListeningPort();
        System.setProperty("bookari.url.DW", "http://127.0.0.1:" + port + "/dw");
        try {
            AppDriver driver = new AppDriver().firstStart();

            driver.show(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + port + "/cloud/sync/loyalizr/token/abc")));
            driver.settle();

            assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.contains("tempToken=tmp42")));
            assertEquals(42, BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountUuid());
            assertEquals(OpdsHomeActivity.class, driver.current.getClass());
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Invited Books"));

            asked.clear();
            driver.show(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + port + "/cloud/sync/loyalizr/token/bad")));
            driver.settle();
            assertTrue(driver.current.isFinishing());
            assertTrue(asked.toString(), asked.stream().noneMatch(url -> url.contains("/appsapi/customer/signin")));
        } finally {
            cloud.stop();
        }
    }

    @Test
    public void invitationToReadOpensTheBookItDownloads() throws Exception {
        File written = File.createTempFile("gift", ".epub");
        ImportBooksTest.writeEpub(written, "A Gifted Tale");
        byte[] book = Files.readAllBytes(written.toPath());
        // a slow download, as over a real network: the read action must wait for it
        NanoHTTPD files = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return newFixedLengthResponse(Response.Status.OK, "application/epub+zip", new ByteArrayInputStream(book), book.length);
            }
        };
        files.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String url = "http://127.0.0.1:" + files.getListeningPort() + "/files/gift.epub";
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> session.getUri().endsWith("/sync/loyalizr/token/gift")
                ? "{\"nodrm\":{\"files\":[{\"refInStore\":\"g1\",\"url\":\"" + url + "\"}]},\"action\":{\"name\":\"read\",\"refInStore\":\"g1\"}}"
                : null);
        try {
            AppDriver driver = new AppDriver().firstStart();

            driver.show(new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + cloud.getListeningPort() + "/cloud/sync/loyalizr/token/gift")));
            OpdsCatalogTest.waitFor(driver, () -> shadowOf(driver.app).peekNextStartedActivity() != null);

            assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("A Gifted Tale"));
        } finally {
            cloud.stop();
            files.stop();
        }
    }
}
