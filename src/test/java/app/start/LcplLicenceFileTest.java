package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import app.drm.lcp.LcpPassphraseDialog;
import app.eula.BookFileManager;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.DownloadActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * An LCP licence file handed to the app, as Android delivers a file opened from a file manager: the
 * licence is read and, as it must be unlocked before its publication is fetched, the passphrase
 * prompt shows the licence's hint; a wrong passphrase is refused, the right one unlocks the licence,
 * its publication is fetched from its server (on 127.0.0.1) and takes the place of the app's single
 * book, with the licence.
 */
@RunWith(RobolectricTestRunner.class)
public class LcplLicenceFileTest {

    @Test
    public void aLicenceFileUnlockedByItsPassphraseFetchesItsBook() throws Exception {
        File written = File.createTempFile("tale", ".epub");
        ImportBooksTest.writeEpub(written, "A Licensed Tale");
        byte[] book = Files.readAllBytes(written.toPath());
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                calls.add(session.getUri());
                return newFixedLengthResponse(Response.Status.OK, "application/epub+zip", new ByteArrayInputStream(book), book.length);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppDriver driver = new AppDriver().firstStart();
        File licence = new File(driver.app.getExternalFilesDir(null), "tale.lcpl");
        FileUtils.writeStringToFile(licence, "{\"id\":\"lic-42\",\"issued\":\"2026-12-01T10:00:00Z\","
                + "\"encryption\":{\"user_key\":{\"text_hint\":\"The name of your first teacher\",\"key_check\":\"" + LcpLoanRegisterTest.keyCheck("lic-42", "Miss Honey") + "\"}},"
                + "\"links\":[{\"rel\":\"publication\",\"href\":\"http://127.0.0.1:" + server.getListeningPort() + "/tale.epub\",\"type\":\"application/epub+zip\"}]}",
                StandardCharsets.UTF_8);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(licence), "application/vnd.readium.lcp.license-1.0+json");

        driver.show(view);
        driver.settle();

        assertEquals(DownloadActivity.class, driver.current.getClass());
        assertTrue(((DownloadActivity) driver.current).getSupportFragmentManager().findFragmentByTag("dialog") instanceof LcpPassphraseDialog);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("The name of your first teacher"));
        // the licence stays; a passphrase that does not unlock it is refused and asked again
        assertTrue(licence.exists());
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("secret");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Wrong passphrase: secret", ShadowToast.getTextOfLatestToast());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("The name of your first teacher"));
        assertTrue(calls.isEmpty());

        // the right passphrase unlocks the licence: the publication is fetched and added
        ((EditText) driver.dialog().findViewById(R.id.input_password)).setText("Miss Honey");
        driver.press(DialogInterface.BUTTON_POSITIVE);
        driver.settle();
        server.stop();
        assertEquals("[/tale.epub]", calls.toString());
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(driver.app.getString(R.string.book_in_library)));
        // the single book's document takes the fetched publication
        BookInfos added = ((BookariApplication) driver.app).libraryManager.bookSynchronizer.findByPath(BookFileManager.getInstance().bookInfos.getFile().getAbsolutePath());
        assertEquals(DRM.LCP, added.getDrm());
        assertFalse(licence.exists());
    }
}
