package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import app.drm.lcp.LcpDrmSystem;
import app.drm.lcp.LcpLicenseState;
import app.drm.lcp.LcpPassphraseDialog;
import codec.NoteCodec;

import com.hw.cookie.drm.DRM;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * An LCP book on loan is opened from the library: the reader hands its licence's status document to
 * the app, which registers the device with the loan's status server (a server of the test on
 * 127.0.0.1), remembers it, reads the loan's activations, then asks for the passphrase to unlock the
 * book; the right passphrase opens it. (The library lists the book by its file name: its package cannot be read while it is locked.)
 */
@RunWith(RobolectricTestRunner.class)
public class LcpLoanRegisterTest {

    @Test
    public void openingALoanRegistersTheDeviceThenAsksForThePassphrase() throws Exception {
        // Server threads add to this list while the test thread reads it, hence the synchronized
        // list.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Records method, path and raw query; when a request has no query the string holds
                // "null", which is why the expected GET calls end in "?null".
                calls.add(session.getMethod() + " " + session.getUri() + "?" + session.getQueryParameterString());
                String base = "http://127.0.0.1:" + getListeningPort();
                if (session.getUri().equals("/lsd/activations")) {
                    // The activations reply allows three devices; that count is checked later on
                    // the licence state.
                    return newFixedLengthResponse("{\"allowedDevices\":3,\"devices\":[{\"id\":\"tablet-1\"}]}");
                }
                // Only the register POST gets the "active" status, so a final status of "active"
                // proves the app kept the registration reply rather than the first status read.
                String status = session.getMethod() == Method.POST ? "active" : "ready";
                // The register link is a URI template with id and name; the app has to expand it
                // into a query carrying both, as checked on the second call.
                return newFixedLengthResponse("{\"id\":\"loan-7\",\"status\":\"" + status + "\",\"message\":\"Loan\","
                        + "\"updated\":{\"license\":\"2026-12-01T10:00:00Z\",\"status\":\"2026-12-01T10:00:00Z\"},\"links\":["
                        + "{\"rel\":\"register\",\"href\":\"" + base + "/lsd/register{?id,name}\",\"templated\":true},"
                        + "{\"rel\":\"http://bookari.com/activations\",\"href\":\"" + base + "/lsd/activations\"}]}");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        File epub = new File(folder, "Loan.epub");
        // The key check is sealed with passphrase "4242", so only that passphrase passes; the
        // status link points at this server's /lsd/status.
        ImportBooksTest.writeEpub(epub, "A Borrowed Tale", "META-INF/license.lcpl", "{\"id\":\"loan-7\",\"issued\":\"2026-12-01T10:00:00Z\","
                + "\"encryption\":{\"user_key\":{\"text_hint\":\"Your library card number\",\"key_check\":\"" + keyCheck("loan-7", "4242") + "\"}},\"links\":["
                + "{\"rel\":\"status\",\"href\":\"http://127.0.0.1:" + server.getListeningPort() + "/lsd/status\"}]}");
        LibraryActivity library = ImportBooksTest.importFromFolder(driver, "Loan.epub");

        // The library shows the locked book by its file name, so the row is found by "Loan.epub".
        OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "Loan.epub"));
        driver.settle();
        // The server is stopped only after settling, so the call list holds every request made
        // while opening, and no more.
        server.stop();

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        // Exactly three calls in this order: the status read, the registration, then the
        // activations read.
        assertEquals(calls.toString(), 3, calls.size());
        assertEquals("GET /lsd/status?null", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("POST /lsd/register?id=") && calls.get(1).contains("&name="));
        assertEquals("GET /lsd/activations?null", calls.get(2));
        // The device id sent at registration must equal the one the app stored in the shared
        // preferences file and key of this same name; Uri.encode matches its encoded form in the
        // query.
        String registered = "READIUM_LCP_LSD_DEVICE_ID_CHECK_loan-7";
        assertTrue(calls.get(1).contains("id=" + Uri.encode(driver.app.getSharedPreferences(registered, 0).getString(registered, null))));
        LcpDrmSystem lcp = (LcpDrmSystem) ((BookariApplication) driver.app).getSyncClient().drmSystemFor(DRM.LCP);
        LcpLicenseState state = lcp.findState(((ReadiumReaderActivity) driver.current).readerPresenter.bookInfos);
        // The status "active" comes only from the POST reply, and the allowed devices from
        // /lsd/activations.
        assertEquals("active", state.updateInfo.status);
        assertEquals(3, state.activations.getAllowedDevices());
        // The passphrase dialog is shown by tag before any input, after the server work has
        // finished.
        assertTrue(((FragmentActivity) driver.current).getSupportFragmentManager().findFragmentByTag("dialog") instanceof LcpPassphraseDialog);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("Your library card number"));

        // the reader waiting for it draws without its pages
        View decor = driver.current.getWindow().getDecorView();
        // Draws the whole window into a bitmap of its own size; the test relies on this drawing
        // without throwing while no page is loaded.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // the card number passes the licence's key check: the book opens
        AlertDialog prompt = (AlertDialog) driver.dialog();
        ((EditText) prompt.findViewById(R.id.input_password)).setText("4242");
        // The positive button submits the typed passphrase to the dialog.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        // An open book reader means the passphrase passed the key check.
        assertFalse(((ReadiumReaderActivity) driver.current).readerPresenter.getBookReader().isClosed());
    }

    /**
     * A returned loan: its status server says so and hands out the loan's updated licence, whose rights
     * have ended; the app takes that licence into the book, and the right passphrase no longer opens it.
     */
    @Test
    public void aReturnedLoanWithEndedRightsDoesNotOpen() throws Exception {
        // A second server for a returned loan: it answers /lsd/license with the updated licence
        // and every other path with a status document.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String base = "http://127.0.0.1:" + getListeningPort();
                try {
                    // /lsd/license returns a licence with a later update time and a rights end;
                    // any other path says "returned" and links to /lsd/license.
                    return newFixedLengthResponse(session.getUri().equals("/lsd/license") ? loan(base, "2026-12-10T10:00:00Z", ",\"rights\":{\"end\":\"2026-12-10T10:00:00Z\"}")
                            : "{\"id\":\"loan-8\",\"status\":\"returned\",\"message\":\"Returned\",\"updated\":{\"license\":\"2026-12-10T10:00:00Z\","
                            + "\"status\":\"2026-12-10T10:00:00Z\"},\"links\":[{\"rel\":\"license\",\"href\":\"" + base + "/lsd/license\"}]}");
                } catch (Exception e) {
                    // loan throws the checked exception of keyCheck, which serve cannot declare,
                    // so it is wrapped.
                    throw new IllegalStateException(e);
                }
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        File folder = new File(NoteCodec.defaultPath);
        folder.mkdirs();
        // The first licence has an empty rights part, so it carries no rights end until the app
        // fetches the update.
        ImportBooksTest.writeEpub(new File(folder, "Returned.epub"), "A Returned Tale", "META-INF/license.lcpl",
                loan("http://127.0.0.1:" + server.getListeningPort(), "2026-12-01T10:00:00Z", ""));
        LibraryActivity library = ImportBooksTest.importFromFolder(driver, "Returned.epub");

        OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "Returned.epub"));
        driver.settle();
        AlertDialog prompt = (AlertDialog) driver.dialog();
        ((EditText) prompt.findViewById(R.id.input_password)).setText("4242");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle();
        // The server is kept up through the passphrase step so the app can fetch the updated
        // licence before the check.
        server.stop();

        // The toast gives the same wrong-passphrase message even though "4242" matches the key
        // check, because the ended rights refuse it.
        assertEquals("Wrong passphrase: 4242", ShadowToast.getTextOfLatestToast());
        assertTrue(((ReadiumReaderActivity) driver.current).readerPresenter.getBookReader().isClosed());
    }

    /**
     * rights is put directly after the updated field and must start with a comma, or be empty for
     * a licence without rights.
     */
    static String loan(String base, String updated, String rights) throws Exception {
        return "{\"id\":\"loan-8\",\"issued\":\"2026-12-01T10:00:00Z\",\"updated\":\"" + updated + "\"" + rights
                + ",\"encryption\":{\"user_key\":{\"text_hint\":\"Your library card number\",\"key_check\":\"" + keyCheck("loan-8", "4242") + "\"}},"
                + "\"links\":[{\"rel\":\"status\",\"href\":\"" + base + "/lsd/status\"}]}";
    }

    /** The licence's key check: its id sealed with the passphrase's SHA-256 (AES-256-CBC, IV first). */
    static String keyCheck(String id, String passphrase) throws Exception {
        // AES in CBC mode with PKCS5 padding.
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the SHA-256 digest of the UTF-8 passphrase, 32 bytes, which makes it AES-256;
        // the IV is 16 zero bytes.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(passphrase.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(new byte[16]));
        // Padding rounds the id up to whole 16-byte blocks: "loan-7" is 6 bytes and seals to 16
        // bytes.
        byte[] sealed = aes.doFinal(id.getBytes(StandardCharsets.UTF_8));
        // A zero array of 16 plus the sealed length; its first 16 bytes equal the IV, and the
        // sealed bytes follow. For "loan-7" that is 32 bytes, which Base64 encodes as 44
        // characters.
        byte[] check = Arrays.copyOf(new byte[16], 16 + sealed.length);
        System.arraycopy(sealed, 0, check, 16, sealed.length);
        return Base64.getEncoder().encodeToString(check);
    }
}
