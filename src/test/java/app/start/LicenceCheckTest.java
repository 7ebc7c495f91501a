package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.license.IxrovelService;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The licence check that the start sets going: the licence service, once the connectivity state
 * reaches it, asks the licensing server at the address of its setting (a local server here, which
 * refuses every request); the check stays unanswered, no expiry is recorded and the reader stays on
 * screen with no prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @Test
    public void aRefusedLicenceCheckLeavesTheReaderOnScreen() throws Exception {
        final List<String> asked = new CopyOnWriteArrayList<>();
        NanoHTTPD licensing = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                asked.add(session.getUri());
                return newFixedLengthResponse(Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "");
            }
        };
        licensing.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.LICENSING", "http://127.0.0.1:" + licensing.getListeningPort());
        AppDriver driver = new AppDriver().firstStart();
        Intent started;
        do {
            started = shadowOf(driver.app).getNextStartedService();
        } while (started != null && !IxrovelService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the start starts the licence service", started);
        IxrovelService service = Robolectric.buildService(IxrovelService.class, started).create().startCommand(0, 1).get();

        // Android hands the connectivity state to the service's new receiver: the first check runs.
        driver.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        synchronized (IxrovelService.STATE_LOCK) {
            assertFalse(service.licenseChecked);
        }
        driver.settle();
        licensing.stop();

        assertTrue(asked.toString(), asked.contains("/api/trackDevice"));
        assertNull(BookariApplication.instance.licenseManager.expiration);
        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        assertNull(driver.dialog());
    }
}
