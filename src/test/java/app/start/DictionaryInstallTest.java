/*
 * Serves a dictionary catalogue and its archives from an in-process NanoHTTPD server, then
 * downloads from the app's dictionaries screen. A broken archive must end in the error dialog; the
 * good one must install. The installed dictionary must then appear among the app's usable
 * dictionaries and return definitions. The server starts once per class and is stopped after all
 * tests. Its archives are built in memory by mnodict and zip.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import app.dictionary.model.Dictionary;
import app.dictionary.model.WordDefinition;
import app.library.adapters.book.DictionaryAdapter;

import com.hw.cookie.dictionary.model.DictionaryType;
import com.ixrovel.android.library.BookariApplication;

import com.ixrovel.android.library.activities.DictionariesManagementActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * The dictionaries screen lists the publisher's dictionaries; the one the user downloads is
 * installed, and the app's dictionary search finds a word's definition in it.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryInstallTest {
    private static NanoHTTPD server;

    /** The download server (the "dw" service address) is this test's, set before the app starts. */
    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which getListeningPort reports once the
        // server has started.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // Built on every request from the port actually bound, so the archive URLs in the
                // catalogue point back at this server.
                String root = "http://127.0.0.1:" + getListeningPort() + "/dw/";
                // The catalogue holds two entries: the good dictionary as order 1 and the broken
                // archive as order 2.
                if (session.getUri().equals("/dw/dictionaries")) {
                    return newFixedLengthResponse(Response.Status.OK, "application/json",
                            "[{\"label\":\"French - English\",\"url\":\"" + root + "fr-en.zip\",\"order\":1},"
                            + "{\"label\":\"Broken\",\"url\":\"" + root + "broken.zip\",\"order\":2}]");
                }
                // Every request other than the catalogue gets an archive. broken.zip holds only a
                // one-byte readme.txt and no dictionary file; any other path gets a .mnodict with
                // three French words and their English definitions.
                byte[] zip = session.getUri().endsWith("broken.zip") ? zip("readme.txt", new byte[1]) : zip("fr-en.mnodict", mnodict("FRE-ENG", new String[][]{
                        {"bonjour", "hello"}, {"chat", "a cat"}, {"merci", "thank you"}}));
                return newFixedLengthResponse(Response.Status.OK, "application/zip", new ByteArrayInputStream(zip), zip.length);
            }
        };
        // The second argument makes the server's threads daemons, so they cannot keep the JVM
        // running.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        System.setProperty("bookari.url.DW", "http://127.0.0.1:" + server.getListeningPort() + "/dw");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aDownloadedDictionaryGivesTheDefinitionOfAWord() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        DictionariesManagementActivity screen = (DictionariesManagementActivity) driver.open(DictionariesManagementActivity.class).current;
        ListView list = screen.listView;
        // The catalogue loads in the background, so the test waits until the list has rows before
        // it reads them.
        OpdsCatalogTest.waitFor(driver, () -> list.getChildCount() > 0);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains("French - English"));

        // An archive with no dictionary file in it is reported as a failed download.
        download(driver, screen, 1);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(screen.getString(R.string.downloading_error)));
        // Dismisses the error dialog, so the next download's wait for a dialog ends on a new one.
        driver.press(android.content.DialogInterface.BUTTON_NEUTRAL);

        download(driver, screen, 0);
        assertTrue(driver.visibleTexts().toString(), driver.visibleTexts().contains(screen.getString(R.string.successful_dictionary_download_message)));

        // The installed dictionary is among those the app's dictionary search offers (its spinner
        // lists embedded ones only with the premium reader features, left as they are); a lookup
        // there reads the word's definition from the file.
        Dictionary installed = null;
        // Keeps the last EMBEDDED dictionary; if there is none, installed stays null and the next
        // assertion fails with a NullPointerException.
        for (Dictionary dictionary : BookariApplication.instance.getNoteFilter().getUsable()) {
            if (dictionary.type == DictionaryType.EMBEDDED) installed = dictionary;
        }
        // The expected name differs from the catalogue label "French - English", so it is not
        // copied from that label.
        assertEquals("Français - English", installed.getDisplayName());
        // The capitalised query still returns the lower-case entry.
        WordDefinition found = installed.search("Bonjour", installed.getLocale());
        assertEquals("bonjour", found.word);
        assertEquals("hello", found.definition);
        assertEquals("thank you", installed.search("merci", installed.getLocale()).definition);
    }

    /** Ticks the row, then the toolbar's download button; waits for the result. */
    private static void download(AppDriver driver, DictionariesManagementActivity screen, int row) throws InterruptedException {
        ((DictionaryAdapter.DictionaryViewHolder) screen.listView.getChildAt(row).getTag()).checkBox.performClick();
        screen.getToolbar().getActionViewById(R.id.download_btn).performClick();
        OpdsCatalogTest.waitFor(driver, () -> driver.dialog() != null);
    }

    /** A .mnodict file: header, the words, their XDXF definitions, then the index (one extra end record). */
    static byte[] mnodict(String languages, String[][] words) {
        try {
            byte[] lang = languages.getBytes(StandardCharsets.US_ASCII);
            // The header is an int, two shorts, the language bytes and the word count. For
            // "FRE-ENG" that is 4+2+2+7+4 = 19 bytes.
            int header = 4 + 2 + 2 + lang.length + 4;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // One extra slot holds the end offset, so each entry's length is the next offset minus
            // its own. For bonjour, chat and merci the word offsets are 19, 26, 30 and 35.
            int[] wordOffsets = new int[words.length + 1];
            int[] defOffsets = new int[words.length + 1];
            for (int i = 0; i <= words.length; i++) {
                wordOffsets[i] = header + body.size();
                if (i < words.length) body.write(words[i][0].getBytes(StandardCharsets.UTF_8));
            }
            for (int i = 0; i <= words.length; i++) {
                defOffsets[i] = header + body.size();
                // Each definition is an XDXF article. The first, "<ar><k>bonjour</k>hello</ar>",
                // is 28 bytes, so the definition offsets are 35, 63, 88 and 118.
                if (i < words.length) body.write(("<ar><k>" + words[i][0] + "</k>" + words[i][1] + "</ar>").getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The total of header and body, 118 in the example, is also the file offset where the
            // index table begins.
            out.writeInt(header + body.size());
            out.writeShort(header);
            out.writeShort(lang.length);
            out.write(lang);
            out.writeInt(words.length);
            body.writeTo(out);
            for (int i = 0; i <= words.length; i++) {
                out.writeInt(wordOffsets[i]);
                out.writeInt(defOffsets[i]);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] zip(String name, byte[] content) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // try-with-resources closes the stream, which writes the zip's central directory
            // before toByteArray reads the bytes.
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(content);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            // The streams are in memory; the checked exception is rethrown unchecked so callers
            // need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
