package app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A screen opened with a signed-in account follows the sync its drawer starts: the sync progress bar
 * shows while the cloud (a local server here, holding its changes back until the test lets them go)
 * is asked, and hides when the sync is done.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncProgressTest {
    final List<String> asked = new CopyOnWriteArrayList<>();
    final CountDownLatch release = new CountDownLatch(1);

    @Test
    public void theLibraryShowsTheSyncProgressUntilTheSyncIsDone() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NanoHTTPD cloud = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                String path = session.getUri();
                asked.add(path);
                String body = "{}";
                if (CloudSyncTest.accountReply(path) != null) {
                    body = CloudSyncTest.accountReply(path);
                } else if (path.endsWith("/sync/sync/status")) {
                    body = "{\"api\":{\"suggestedProtocol\":8,\"neededProtocol\":8},\"updateCount\":3}";
                } else if (path.endsWith("/sync/sync/chunk")) {
                    try {
                        release.await(30, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                    body = "{\"chunkHighUSN\":3,\"updateCount\":3}";
                } else if (path.endsWith("/batchSaveSync")) {
                    body = "{\"revisions\":[]}";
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
            ((ReaderActivity) driver.current).navigationView.avatarClicked();
            driver.settle();
            ((EditText) driver.dialog().findViewById(R.id.input_login)).setText("reader42");
            ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
            driver.press(DialogInterface.BUTTON_POSITIVE);

            LibraryActivity library = (LibraryActivity) driver.open(LibraryActivity.class).current;
            View progress = library.findViewById(R.id.global_sync_progress);
            library.navigationView.refreshClicked();
            driver.settle();
            Intent start;
            do {
                start = shadowOf(driver.app).getNextStartedService();
            } while (!BackgroundSyncService.class.getName().equals(start.getComponent().getClassName()));
            Robolectric.buildService(BackgroundSyncService.class, start).create().startCommand(0, 1);
            for (int i = 0; i < 10 && !asked.contains("/cloud/sync/sync/chunk"); i++) {
                driver.settle();
            }
            driver.settle();
            assertEquals(asked.toString(), View.VISIBLE, progress.getVisibility());

            release.countDown();
            for (int i = 0; i < 10 && BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount() != 3; i++) {
                driver.settle();
            }
            driver.settle();
            assertEquals(3, BookariApplication.instance.libraryManager.cloudService.getLastUpdateCount());
            assertEquals(View.INVISIBLE, progress.getVisibility());
        } finally {
            release.countDown();
            cloud.stop();
        }
    }
}
