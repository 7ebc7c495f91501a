package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.hw.cookie.drm.DrmActivation;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding a URMS store account from the DRM accounts screen: the id and password go to the store's
 * login (a server of the test on 127.0.0.1), whose tokens make the URMS profile "id@store" on the
 * device; the profile is listed as the store's activation and its bookshelf sync fetches the book
 * versions from the URMS server setting (the same test server). The store list is the one an
 * earlier run cached, as the URMS SDK stand-in reaches no store server (and Adobe's vendor server,
 * not reached, left an empty list).
 */
@RunWith(RobolectricTestRunner.class)
public class UrmsStoreLoginTest {

    @Test
    public void aStoreLoginMakesAProfileAndSyncsItsBookshelf() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                if (session.getUri().endsWith("/storeApi/login")) {
                    Map<String, String> body = new HashMap<>();
                    try {
                        session.parseBody(body);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    calls.add("login " + body.get("postData"));
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"token\":\"store-7\",\"authToken\":\"urms-7\"}");
                }
                if (session.getUri().endsWith("/storeApi/bookVersions")) {
                    calls.add("versions " + session.getUri() + "?" + session.getQueryParameterString());
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"latestCcid\":\"ccid-2\",\"ccids\":[\"ccid-1\",\"ccid-2\"]}");
                }
                return newFixedLengthResponse("online");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String base = "http://127.0.0.1:" + server.getListeningPort();
        System.setProperty("bookari.url.CONNECTIVITY", base + "/connectivity");
        System.setProperty("bookari.url.URMS", base);
        AppDriver driver = new AppDriver().firstStart();
        BookariApplication app = (BookariApplication) driver.app;
        app.getPreferences().edit().putString("ADOBE_DRM_SYSTEM_VENDOR_CONFIGS", "[]").putString("URMS_DRM_SYSTEM_VENDOR_CONFIGS",
                "[{\"internalName\":\"bookshop\",\"displayName\":\"Book Shop\",\"storeUrl\":\"" + base + "\"}]").apply();

        driver.show(ManageDrmAccountsActivity.createOpenIntent(driver.app));
        driver.settle();
        ManageDrmAccountsActivity screen = (ManageDrmAccountsActivity) driver.current;
        ((RecyclerView) screen.findViewById(R.id.drmAccountsListRv)).getChildAt(0).performClick();
        driver.settle();
        assertEquals("Book Shop", ((Spinner) driver.dialog().findViewById(R.id.account_list)).getSelectedItem().toString());
        ((EditText) driver.dialog().findViewById(R.id.input_login)).setText("reader");
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        driver.settle();
        server.stop();

        assertEquals(calls.toString(), 2, calls.size());
        assertEquals("login {\"username\":\"reader\",\"password\":\"secret\"}", calls.get(0));
        assertEquals("versions /storeApi/bookVersions?isbn=9782700561395", calls.get(1));
        List<? extends DrmActivation> activations = screen.accountManager.listActivations();
        assertEquals(1, activations.size());
        assertEquals("reader@bookshop", activations.get(0).getProfileName());
        assertTrue(app.getPreferences().getString("URMS_DRM_SYSTEM_BOOK_VERSIONS", "").contains("ccid-2"));
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("reader"));
    }
}
