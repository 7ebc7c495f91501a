package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Adding an Adobe account from the DRM accounts screen: the login dialog lists the vendor, the id
 * and password go to the activation, which the Adobe engine stand-in refuses; the user sees the
 * refusal, no activation is stored, and trying again brings the login back. The add-account row's
 * network check (an HTTP request to the connectivity setting) is answered on 127.0.0.1; the vendor
 * list is the one an earlier run cached, as the Adobe vendor server is not reached.
 */
@RunWith(RobolectricTestRunner.class)
public class DrmAccountLoginTest {

    @Test
    public void aRefusedActivationIsShownAndNotStored() throws Exception {
        NanoHTTPD online = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse("online");
            }
        };
        online.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.CONNECTIVITY", "http://127.0.0.1:" + online.getListeningPort());
        AppDriver driver = new AppDriver().firstStart();
        ((BookariApplication) driver.app).getPreferences().edit().putString("ADOBE_DRM_SYSTEM_VENDOR_CONFIGS",
                "[{\"internalName\":\"AdobeID\",\"displayName\":\"Adobe ID\",\"drmSystemName\":\"ADOBE\"}]").apply();

        driver.show(ManageDrmAccountsActivity.createOpenIntent(driver.app));
        driver.settle();
        ManageDrmAccountsActivity screen = (ManageDrmAccountsActivity) driver.current;
        ((RecyclerView) screen.findViewById(R.id.drmAccountsListRv)).getChildAt(0).performClick();
        driver.settle();

        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Adobe ID"));
        // Adobe ID offers to create an id
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.menu_create_account)));
        ((EditText) driver.dialog().findViewById(R.id.input_login)).setText("reader@example.org");
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
        driver.press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.drm_error_authentificationFailed)));
        assertTrue(screen.accountManager.listActivations().isEmpty());
        // the refusal offers to try again: the login dialog comes back, its vendor listed once
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((Spinner) driver.dialog().findViewById(R.id.account_list)).getAdapter().getCount());
        online.stop();
    }

    /** An activation the DRM accepts keeps the account's login, but not its password. */
    @Test
    public void anAcceptedActivationStoresNoPassword() throws Exception {
        BookariApplication app = (BookariApplication) new AppDriver().firstStart().app;
        app.saveAdobeCredentials("reader@example.org", "secret", DRMErrorType.NONE);

        assertEquals("reader@example.org", app.getPreferences().getString("adobeLogin", null));
        assertFalse(app.getPreferences().getAll().containsValue("secret"));
    }
}
