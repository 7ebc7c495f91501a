package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import codec.NoteCodec;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmInfo;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.util.network.MnoHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A URMS-protected EPUB (Marlin rights) put in the import folder is imported and listed; a tap on
 * it, with no URMS account on the device, leads to the DRM accounts screen with the book's DRM
 * details instead of the reader; the screen starts the login for that DRM (the URMS SDK stand-in
 * activates no account).
 */
@RunWith(RobolectricTestRunner.class)
public class UrmsBookTest {

    @Test
    public void aUrmsBookIsImportedAndAsksForADrmAccountWhenOpened() throws Exception {
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        File epub = new File(folder, "Lent.epub");
        ImportBooksTest.writeEpub(epub, "A Lent Story", "META-INF/rights.xml", "<rights><Marlin><ccid>ccid-77</ccid></Marlin></rights>");
        LibraryActivity library = ImportBooksTest.importFromFolder(driver, "Lent.epub");
        assertTrue(ImportBooksTest.storedTitles(driver).contains("A Lent Story"));

        OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "A Lent Story"));
        driver.settle();

        assertEquals(ManageDrmAccountsActivity.class, driver.current.getClass());
        // the book's DRM starts the account's login, which first checks the connection (none here)
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.internet_connection_needed)));
        driver.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.settings_drm_accounts_category_title)));
        DrmInfo drm = driver.current.getIntent().getParcelableExtra("DRM_INFOS_MANAGE_DRM_ACCOUNTS_ACTIVITY");
        assertEquals(DRM.URMS, drm.getDrm());
        assertEquals("ccid-77", drm.getDrmLicenseId());

        // its download for an account whose URMS profile is not on the device: the download is told it failed
        BookInfos book = BookariApplication.instance.libraryManager.bookSynchronizer.getAllDocuments().stream()
                .filter(b -> "A Lent Story".equals(b.getTitle())).findFirst().get();
        book.drmLicenseId = "reader";
        book.drmDeviceId = "bookshop";
        List<String> told = new ArrayList<>();
        BookariApplication.instance.libraryManager.drmRegistry.drmSystemFor(DRM.URMS).downloadBook(book, new MnoHttpClient.DownloadListener2() {
            public void onStarted() {
            }

            public void onError(String title, String message, String code) {
                told.add("error " + title);
            }

            public void onFilename(String filename) {
            }

            public void onProgress(int percent, int total, int done) {
                told.add("progress " + percent);
            }

            public boolean isCancelled() {
                return false;
            }

            public void onError(String message) {
            }
        });
        assertEquals(Arrays.asList("error " + driver.app.getString(R.string.error), "progress 100"), told);
    }
}
