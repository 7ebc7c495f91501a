/*
 * Three Robolectric tests drive the partner bookstore screen through AppDriver and check its
 * WebView through Robolectric shadows. The first starts two local NanoHTTPD servers: one answers
 * as the cloud, with the invitation action and the licence, and the other serves the publication.
 * The first test stops both servers in a finally block. The second calls the page's JavaScript
 * bridge off the main thread and checks that the import waits for the main looper. The third gives
 * the activity a download source that throws, and collects RxJava's global errors to prove that
 * the refresh handles the failure itself.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.drm.lcp.LcpPassphraseDialog;
import app.eula.BookFileManager;
import app.partners.EmptyDownloadSource;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.PartnerBookstoreActivity;
import com.ixrovel.android.partners.DownloadBook;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import fi.iki.elonen.NanoHTTPD;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * An invitation link that leads to the bookstore: the app fetches what the link asks (the cloud, a
 * local server here) and opens the partner bookstore, whose web page loads the store's home. A
 * licence (.lcpl) link on the store's page is fetched and its passphrase asked for; with the right
 * passphrase its publication is imported. An ACSM that the store's page hands over is imported;
 * a refresh whose book list fails leaves the store open and stops the refresh icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerBookstoreTest {

    @Test
    public void anInvitationToTheBookstoreOpensTheStoresHomePage() throws Exception {
        OpdsTestServer books = new OpdsTestServer();
        // The licence JSON carries the hint that the dialog must show and a key check computed by
        // LcpLoanRegisterTest.keyCheck for id lic-9 and passphrase 2468, so only 2468 matches. Its
        // publication link points at the books server.
        String licence = "{\"id\":\"lic-9\",\"issued\":\"2026-12-01T10:00:00Z\",\"encryption\":{\"user_key\":{\"text_hint\":\"Your store PIN\",\"key_check\":\""
                + LcpLoanRegisterTest.keyCheck("lic-9", "2468") + "\"}},\"links\":[{\"rel\":\"publication\",\"href\":\""
                + books.url("/books/tale.epub") + "\",\"type\":\"application/epub+zip\"}]}";
        // The cloud stub answers by path suffix: the licence for .lcpl, an action naming the
        // bookstore for the invitation token path, and null for anything else.
        NanoHTTPD cloud = CloudSyncTest.startCloud(session -> session.getUri().endsWith("/tale.lcpl") ? licence
                : session.getUri().endsWith("/sync/loyalizr/token/shop") ? "{\"action\":{\"name\":\"bookstore\"}}" : null);
        try {
            AppDriver driver = new AppDriver().firstStart();

            // The invitation is a view intent on the cloud base URL taken from the
            // bookari.url.CLOUD system property, plus the token path that the stub answers.
            driver.show(new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("bookari.url.CLOUD") + "/sync/loyalizr/token/shop")));
            driver.settle();

            // The failure message is the list of screens, so a wrong landing shows which screens
            // opened.
            assertEquals(driver.screens.toString(), PartnerBookstoreActivity.class, driver.current.getClass());
            PartnerBookstoreActivity store = (PartnerBookstoreActivity) driver.current;
            assertEquals(store.homeUrl, shadowOf(store.webView).getLastLoadedUrl());

            // The store page's licence link.
            assertTrue(shadowOf(store.webView).getWebViewClient().shouldOverrideUrlLoading(store.webView, System.getProperty("bookari.url.CLOUD") + "/store/tale.lcpl"));
            // The licence is fetched asynchronously, so the test polls until a passphrase dialog
            // is attached under the fragment tag dialog.
            OpdsCatalogTest.waitFor(driver, () -> store.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LcpPassphraseDialog);
            assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Your store PIN"));
            ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("2468");
            driver.press(DialogInterface.BUTTON_POSITIVE);
            // A passphrase that failed the key check would show this toast, so its absence means
            // 2468 was accepted.
            assertNotEquals("Wrong passphrase: 2468", ShadowToast.getTextOfLatestToast());
            // the publication is fetched and the single book's document takes it
            driver.settle();
            // The imported book is looked up by the file path held in BookFileManager's current
            // book infos.
            BookInfos added = ((BookariApplication) driver.app).libraryManager.bookSynchronizer.findByPath(BookFileManager.getInstance().bookInfos.getFile().getAbsolutePath());
            assertEquals(DRM.LCP, added.getDrm());
        } finally {
            // Both servers are stopped even when an assertion fails, so they do not keep running
            // into later tests.
            cloud.stop();
            books.stop();
        }
    }

    @Test
    public void anAcsmHandedOverByTheStoresPageIsImportedOnTheUiThread() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        // The store is opened directly by an intent, with no invitation and no server.
        PartnerBookstoreActivity store = (PartnerBookstoreActivity) driver.show(new Intent(driver.app, PartnerBookstoreActivity.class));
        driver.settle();
        store.webView.loadUrl("https://store.example/fulfil/novel.acsm");
        // Back navigation is allowed on the shadow so that a goBack call made after the import can
        // be counted.
        shadowOf(store.webView).setCanGoBack(true);
        // ACSMOUT is the name under which the activity registered its AcsmInterface; the test
        // calls it as the page's script would.
        PartnerBookstoreActivity.AcsmInterface page = (PartnerBookstoreActivity.AcsmInterface) shadowOf(store.webView).getJavascriptInterface("ACSMOUT");

        // The bridge call runs on a separate thread. The goBack count stays 0 until the main
        // looper settles, which shows that the work is posted to the UI thread.
        AcsmFileTest.onBridgeThread(() -> page.downloadACSM(AcsmFileTest.TOKEN));
        assertEquals(0, shadowOf(store.webView).getGoBackInvocations());
        driver.settle();

        assertEquals(1, shadowOf(store.webView).getGoBackInvocations());
        // The ACSM is saved in the app's files directory as novel.acsm, the same name that the
        // loaded URL ends with, and imported as an Adobe DRM book.
        BookInfos added = ((BookariApplication) driver.app).libraryManager.bookSynchronizer.findByPath(new File(store.getFilesDir(), "novel.acsm").getAbsolutePath());
        assertEquals(DRM.ADOBE, added.getDrm());
    }

    @Test
    public void aRefreshWhoseBookListFailsLeavesTheStoreOpen() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        PartnerBookstoreActivity store = (PartnerBookstoreActivity) driver.show(new Intent(driver.app, PartnerBookstoreActivity.class));
        driver.settle();
        // The store's book list fails, as on a network error.
        store.store = new EmptyDownloadSource() {
            @Override
            public List<DownloadBook> getBooks() {
                throw new IllegalStateException("The store cannot be reached");
            }
        };
        List<Throwable> unhandled = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber reach this handler instead of being
        // thrown, so they can be asserted empty afterwards.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            store.refreshBtnClicked();
            // The test waits until an error escapes or the refresh icon stops spinning, whichever
            // comes first.
            OpdsCatalogTest.waitFor(driver, () -> !unhandled.isEmpty() || !isSpinning(store));
        } finally {
            // The global handler is reset so that it does not carry over into other tests.
            RxJavaPlugins.reset();
        }

        // An empty list means that the failure of getBooks was caught inside the refresh chain.
        assertEquals(Collections.emptyList(), unhandled);
        assertFalse(isSpinning(store));
        // The activity is still current, so the failure did not close the store.
        assertEquals(PartnerBookstoreActivity.class, driver.current.getClass());
    }

    private static boolean isSpinning(PartnerBookstoreActivity store) {
        // The icon counts as spinning while an animation is attached to the icon view inside the
        // toolbar's refresh button; null means it has stopped.
        return store.getToolbar().findViewById(R.id.refresh_btn).findViewById(android.R.id.icon).getAnimation() != null;
    }
}
