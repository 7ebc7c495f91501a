package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import app.eula.BookFileManager;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cloud syncs started from the reader's drawer with a signed-in account: the sync service asks the
 * cloud (a local server here) for its status and changes, sends the course book, keeps the update
 * count reached and stores the note the server has for the book.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    final List<String> asked = new CopyOnWriteArrayList<>();
    volatile boolean bookSent;

    @Test
    public void drawerSyncSendsTheBookAndStoresTheServersNote() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NanoHTTPD cloud = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                String path = session.getUri();
                asked.add(path);
                // the course book gets uuid 500 when the app sends it; the server then has one more
                // change: a bookmark with a note in that book
                int count = bookSent ? 8 : 7;
                String body = "{}";
                if (CloudSyncTest.accountReply(path) != null) {
                    body = CloudSyncTest.accountReply(path);
                } else if (path.endsWith("/sync/sync/status")) {
                    body = "{\"api\":{\"suggestedProtocol\":8,\"neededProtocol\":8},\"updateCount\":" + count + "}";
                } else if (path.endsWith("/sync/sync/chunk")) {
                    body = "{\"chunkHighUSN\":" + count + ",\"updateCount\":" + count + ",\"annotations\":[" + (bookSent
                            ? "{\"uuid\":900,\"revision\":1,\"created\":1000,\"lastUpdate\":2000,\"lastAccess\":3000,"
                            + "\"kind\":0,\"noteText\":\"ni hao\",\"start\":\"/4/2\",\"bookUuid\":500}" : "") + "]}";
                } else if (path.endsWith("/sync/book/batchSaveSync")) {
                    body = "{\"revisions\":[{\"type\":1,\"localId\":" + BookFileManager.getInstance().bookInfos.getId() + ",\"guid\":500,\"revision\":1}]}";
                    bookSent = true;
                } else if (path.endsWith("/sync/share/contacts")) {
                    body = "{\"contacts\":[]}";
                } else if (path.endsWith("/sync/share/sharedBooks")) {
                    body = "[]";
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json", body);
            }
        };
        cloud.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.CLOUD", "http://127.0.0.1:" + port + "/cloud");
        try {
            AppDriver driver = new AppDriver().firstStart();
            ReaderActivity reader = (ReaderActivity) driver.current;
            reader.navigationView.avatarClicked();
            driver.settle();
            ((EditText) driver.dialog().findViewById(R.id.input_login)).setText("reader42");
            ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
            driver.press(DialogInterface.BUTTON_POSITIVE);

            // the first sync sends the course book, the second brings the server's note for it
            sync(driver, reader, 7);
            assertTrue(asked.toString(), asked.contains("/cloud/sync/sync/status"));
            assertTrue(asked.toString(), asked.contains("/cloud/sync/sync/chunk"));
            assertTrue(asked.toString(), bookSent);
            sync(driver, reader, 8);

            BookInfos book = BookFileManager.getInstance().bookInfos;
            List<Annotation> notes = BookariApplication.instance.libraryManager.annotationService.getAnnotationsForBook(book);
            assertEquals(Integer.valueOf(500), book.uuid);
            assertTrue(notes.toString(), notes.stream().anyMatch(note -> Integer.valueOf(900).equals(note.uuid) && "ni hao".equals(note.contentText)));
        } finally {
            cloud.stop();
        }
    }

    /** Taps the drawer's sync item, runs the sync service it starts and waits for the update count. */
    static void sync(AppDriver driver, ReaderActivity reader, int count) throws Exception {
        reader.navigationView.refreshClicked();
        driver.settle();
        Intent start;
        do {
            start = shadowOf(driver.app).getNextStartedService();
        } while (!BackgroundSyncService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals("START", start.getAction());
        Robolectric.buildService(BackgroundSyncService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 10 && BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount() != count; i++) {
            driver.settle();
        }
        assertEquals(count, BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount());
    }

    /** The cloud's answers about the signed-in account "reader42" (id 42, token t42), null for other paths. */
    static String accountReply(String path) {
        if (path.endsWith("/sync/user/checkAccount") || path.endsWith("/sync/user/usage")) {
            return "{\"accountUuid\":42,\"accountName\":\"reader42\",\"key\":\"k42\","
                    + "\"features\":{\"sync\":true,\"syncNotes\":true}}";
        }
        if (path.endsWith("/sync/user/token")) {
            return "{\"accountUuid\":42,\"accountName\":\"reader42\",\"accountToken\":\"t42\",\"duration\":3600000}";
        }
        return null;
    }
}
