package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.EditIxrovelSyncPreferences;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.SSLFactoryMode;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signing in to the cloud account from the reader drawer's account area: the login dialog sends
 * the credentials to the cloud root (a local server here), the app keeps the account it answers and
 * shows it; a refused login shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginTest {
    final List<String> asked = new CopyOnWriteArrayList<>();

    /** The account check's connection mode lets through its own domains and network only. */
    @Test
    public void cloudModeTakesItsDomainsAndNetworkOnly() {
        assertTrue(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("examplevendor.com"));
        assertTrue(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("cloud.examplereader.net"));
        assertTrue(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("192.168.1.20"));
        // a name that merely contains a listed one is another host
        assertFalse(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("myexamplevendor.com"));
        assertFalse(SSLFactoryMode.BOOKARI_CLOUD.isAllowed("examplereader.books.org"));
        assertTrue(SSLFactoryMode.ACCEPT_ALL.isAllowed("books.org"));
    }

    @Test
    public void signInStoresTheAccountAndRefusalShowsTheError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        NanoHTTPD cloud = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                asked.add(session.getUri() + "?" + session.getQueryParameterString());
                String body = "bad".equals(session.getParms().get("login"))
                        ? "{\"errors\":[{\"code\":2,\"name\":\"No such login\",\"i18nKey\":\"\",\"uniqueCode\":101}]}"
                        : "old".equals(session.getParms().get("login"))
                        ? "{\"errors\":[{\"code\":2,\"name\":\"No such login\"}]}"
                        : "{\"accountUuid\":42,\"accountName\":\"reader42\",\"key\":\"k42\",\"status\":1,"
                        + "\"features\":{\"sync\":true,\"syncNotes\":true}}";
                return newFixedLengthResponse(Response.Status.OK, "application/json", body);
            }
        };
        cloud.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.CLOUD", "http://127.0.0.1:" + port + "/cloud");
        try {
            AppDriver driver = new AppDriver().firstStart();

            signIn(driver, "bad", "secret");
            assertTrue(asked.toString(), asked.get(0).startsWith("/cloud/sync/user/checkAccount?"));
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("No such login"));
            assertTrue(!BookariApplication.instance.libraryManager.cloudService.getSubscription().isValid());
            driver.press(DialogInterface.BUTTON_NEUTRAL);

            // a refusal whose error entry lacks a field still shows an error and signs nobody in
            signIn(driver, "old", "secret");
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("An unknown error occurred"));
            assertTrue(!BookariApplication.instance.libraryManager.cloudService.getSubscription().isValid());
            driver.press(DialogInterface.BUTTON_NEUTRAL);

            signIn(driver, "reader42", "secret");
            assertEquals(42, BookariApplication.instance.libraryManager.cloudService.getSubscription().getAccountUuid());
            ((ReaderActivity) driver.current).navigationView.avatarClicked();
            driver.settle();
            assertEquals(EditIxrovelSyncPreferences.class, driver.current.getClass());
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("reader42"));
        } finally {
            cloud.stop();
        }
    }

    /** Taps the drawer's account area, types the credentials into the login dialog and signs in. */
    static void signIn(AppDriver driver, String login, String password) throws Exception {
        ((ReaderActivity) driver.current).navigationView.avatarClicked();
        driver.settle();
        ((EditText) driver.dialog().findViewById(R.id.input_login)).setText(login);
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText(password);
        driver.press(DialogInterface.BUTTON_POSITIVE);
    }
}
