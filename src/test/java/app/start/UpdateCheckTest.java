package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update check of the library's start-up popups: the licensing server (a local one here, at
 * the address of the licensing setting) names a version newer than the installed one, the library
 * offers the update and its Update button opens the app's page in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void aNewerVersionIsOfferedAndOpensTheStore() throws Exception {
        NanoHTTPD licensing = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return "/api/latestVersion".equals(session.getUri())
                        ? newFixedLengthResponse(Response.Status.OK, NanoHTTPD.MIME_PLAINTEXT, "2")
                        : newFixedLengthResponse(Response.Status.FORBIDDEN, NanoHTTPD.MIME_PLAINTEXT, "");
            }
        };
        licensing.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.LICENSING", "http://127.0.0.1:" + licensing.getListeningPort());
        try {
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
        } finally {
            licensing.stop();
        }
    }
}
