package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/**
 * The update check of the library's start-up popups: the licensing server (a local one here, at
 * the address of the licensing setting) names a version newer than the installed one, the library
 * offers the update and its Update button opens the app's page in the store. Closing the offer
 * with back lets the next start-up popup show.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    // The licensing address is read once per process, so one server serves every case.
    private static NanoHTTPD licensing;

    @BeforeClass
    public static void startLicensing() throws Exception {
        licensing = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return "/api/latestVersion".equals(session.getUri())
                        ? newFixedLengthResponse(Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, "2")
                        : newFixedLengthResponse(Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "");
            }
        };
        licensing.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.LICENSING", "http://127.0.0.1:" + licensing.getListeningPort());
    }

    @AfterClass
    public static void stopLicensing() {
        licensing.stop();
    }

    @Test
    public void aNewerVersionIsOfferedAndOpensTheStore() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(driver.app.getPackageManager()).installPackage(store);

        driver.dismissStartupPopups = false;
        driver.open(LibraryActivity.class);

        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.version_new)));
        ((AlertDialog) driver.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent market = shadowOf(driver.app).getNextStartedActivity();
        assertEquals("market://details?id=" + driver.app.getPackageName(), market.getDataString());
    }

    @Test
    public void closingTheUpdateOfferWithBackShowsTheNextPopup() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        BookariApplication.instance.getPreferences().edit()
                .putLong("prefBuyLastTime", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).commit();

        driver.dismissStartupPopups = false;
        driver.open(LibraryActivity.class);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.version_new)));

        driver.dialog().onBackPressed();
        driver.settle();

        // The next popup of the queue, the buy prompt, follows.
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.please_buy)));
    }
}
