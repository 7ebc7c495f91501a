package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.FileFormat;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.android.library.activities.WebViewActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * An Adobe .acsm file handed to the app, as Android delivers a file opened from a file manager: it
 * is recognised as an Adobe fulfilment token and fulfilled through the Adobe DRM, which the engine
 * stand-in refuses (the device is not activated). As the code means for a fulfilment token that
 * cannot be fulfilled yet, the token itself is kept in the library as an Adobe licence entry. A
 * token that a page in the app's browser hands over is kept the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AcsmFileTest {

    /** A fulfilment token for a bought book, from an operator that can't be reached. */
    static final String TOKEN = "<fulfillmentToken fulfillmentType=\"buy\" xmlns=\"http://ns.adobe.com/adept\">"
            + "<operatorURL>http://127.0.0.1:9/fulfillment</operatorURL><transaction>T-7</transaction>"
            + "<resourceItemInfo><resource>urn:uuid:0b5e7c2a</resource></resourceItemInfo></fulfillmentToken>";

    @Test
    public void aRefusedAcsmIsKeptInTheLibraryAsAnAdobeLicence() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        File acsm = new File(driver.app.getExternalFilesDir(null), "novel.acsm");
        FileUtils.writeStringToFile(acsm, TOKEN, StandardCharsets.UTF_8);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(acsm), "application/vnd.adobe.adept+xml");

        driver.show(view);
        driver.settle();

        assertEquals(DownloadActivity.class, driver.current.getClass());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.book_in_library)));
        BookInfos book = ((BookariApplication) driver.app).libraryManager.bookSynchronizer.findByPath(acsm.getAbsolutePath());
        assertEquals(DRM.ADOBE, book.getDrm());
        assertEquals(FileFormat.ACSM, book.getFileFormat());
        assertEquals("novel.acsm", book.getTitle());
    }

    @Test
    public void anAcsmHandedOverByAPageInTheAppsBrowserIsImportedOnTheUiThread() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        WebViewActivity browser = (WebViewActivity) driver.show(WebViewActivity.createIntent(driver.app, "https://store.example/fulfil/novel.acsm", "Store", false));
        shadowOf(browser.webView).setCanGoBack(true);
        WebViewActivity.AcsmBridge page = (WebViewActivity.AcsmBridge) shadowOf(browser.webView).getJavascriptInterface("ACSMOUT");

        onBridgeThread(() -> page.downloadACSM(TOKEN));
        assertEquals(0, shadowOf(browser.webView).getGoBackInvocations());
        driver.settle();

        assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
        BookInfos book = ((BookariApplication) driver.app).libraryManager.bookSynchronizer.findByPath(new File(browser.getFilesDir(), "novel.acsm").getAbsolutePath());
        assertEquals(DRM.ADOBE, book.getDrm());
        assertEquals(FileFormat.ACSM, book.getFileFormat());
    }

    /**
     * Runs a page script's call as the web view does, on its bridge thread; the web view is only
     * used on the UI thread, once its queue runs.
     */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
    }
}
