/*
 * Drives the app through its first start into the reader and checks, without a device or network,
 * what the reader opened and served. The first test reads the book engine's spine and table of
 * contents, then asks the web view's client for the first spine item as the web view would, so the
 * local content server answers in process. The second test builds a modified copy of the course
 * EPUB, imports and opens it, then checks the xpub page, its script injection and a bridge call
 * that answers back through the page. The get helper supplies the requests for both.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.eula.BookFileManager;
import app.reader.drawer.ReaderBridge;
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.model2.EpubBookReader;
import app.reader.model3.TocEntry;
import codec.NoteCodec;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.android.reader.activities.XPubWebViewFragment;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.readium.sdk.android.SpineItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** After the start, the reader opens the course book: engine, table of contents, web view. */
@RunWith(RobolectricTestRunner.class)
public class ReaderOpensBookTest {

    @Test
    public void theReaderOpensTheCourseBookAndServesItsFirstSpineItemToTheWebView() throws Exception {
        // firstStart leaves the app in the reader with the course book open, so no import or tap
        // is needed here.
        AppDriver driver = new AppDriver().firstStart();

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        ReadiumReaderActivity reader = (ReadiumReaderActivity) driver.current;
        assertTrue(driver.visibleTexts().contains(BookFileManager.getInstance().bookInfos.getTitle()));

        // the engine holds the book: its spine and the table of contents the reader lists
        EpubBookReader engine = (EpubBookReader) reader.readerPresenter.getBookReader();
        assertFalse(engine.isClosed());
        List<SpineItem> spine = engine.opfPackage.getSpineItems();
        // The counts are those of the bundled course book: six spine items, of which only three
        // are entries in the table of contents.
        assertEquals(6, spine.size());
        List<TocEntry> toc = reader.readerPresenter.tocPresenter.navigationTables.get(BookReader.NavigationTableType.TOC);
        assertEquals(3, toc.size());
        // The location is also the failure message, so a wrong first entry shows where it points.
        assertTrue(toc.get(0).getLocation(), toc.get(0).getLocation().contains("chapter1.xhtml"));

        // the web view loads the reading page from the local content server, which serves the
        // book's first spine item to it
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        ShadowWebView webView = shadowOf(view.webView);
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().startsWith("http://127.0.0.1/readium-shared-js/ixrovel/reader.html"));
        // The request goes straight to the client's shouldInterceptRequest, which is where the
        // local server answers, so no socket is opened and the loopback host needs no listener.
        WebResourceResponse first = webView.getWebViewClient().shouldInterceptRequest(view.webView, get("http://127.0.0.1/" + spine.get(0).getHref()));
        assertNotNull(first);
        assertEquals(200, first.getStatusCode());
        assertEquals("application/xhtml+xml", first.getMimeType());
        // Finding this title in the decoded body shows that the bytes are the content of the first
        // spine item and not an error page.
        assertTrue(IOUtils.toString(first.getData(), StandardCharsets.UTF_8).contains("<title>Couverture</title>"));
    }

    @Test
    public void anXpubBookOpensInTheXpubPageWhoseBridgesAnswer() throws Exception {
        // the course book as its publisher's EPUB 3 (an xpub book), imported from a folder
        AppDriver driver = ImportBooksTest.startWithMountedStorage();
        // importFromFolder is passed only the file's name, so the copy is written under
        // NoteCodec.defaultPath and its parent folders are created first.
        File epub = new File(NoteCodec.defaultPath, "Xpub.epub");
        epub.getParentFile().mkdirs();
        try (ZipInputStream in = new ZipInputStream(driver.app.getAssets().open("5098_9782700561395.epub"));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            // Each entry is copied in archive order; getNextEntry returns null once the archive is
            // exhausted.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // A fresh entry carries only the name, so the source's sizes and checksum, which
                // would no longer match a rewritten .opf, are not copied.
                out.putNextEntry(new ZipEntry(entry.getName()));
                // toByteArray stops at the end of the current entry, because the zip stream
                // reports end of data there.
                byte[] data = IOUtils.toByteArray(in);
                // Only the .opf package document is changed; its two strings are replaced so that
                // the imported book shows the title the test taps later, while every other entry
                // is copied byte for byte.
                out.write(entry.getName().endsWith(".opf") ? new String(data, StandardCharsets.UTF_8)
                        .replace("Éditeur du cours", "Assimil").replace("cours d'essai", "xpub").getBytes(StandardCharsets.UTF_8) : data);
            }
        }
        LibraryActivity library = ImportBooksTest.importFromFolder(driver, epub.getName());
        // The book is found by the title that the rewritten .opf produced, which is how the test
        // knows it opens the copy and not the bundled book.
        OpenPdfTest.tap(DeleteBookTest.find(library.getWindow().getDecorView(), "Le chinois – xpub"));
        driver.settle();

        ReadiumReaderActivity reader = (ReadiumReaderActivity) driver.current;
        XPubWebViewFragment page = (XPubWebViewFragment) reader.getSupportFragmentManager().findFragmentById(R.id.xpub_web_view_fragment);
        ShadowWebView webView = shadowOf(page.webView);
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().endsWith("xpub-js/index.html"));
        assertNotNull(webView.getJavascriptInterface("shareCallbacks"));
        assertNotNull(webView.getJavascriptInterface("uxCallbacks"));
        // a content document gets the xpub script in its head
        WebResourceResponse chapter = webView.getWebViewClient().shouldInterceptRequest(page.webView, get(page.getServerUrl() + "/chapter1.xhtml"));
        assertTrue(IOUtils.toString(chapter.getData(), StandardCharsets.UTF_8).contains("/xpub-js/public_api.js"));
        // the storage bridge answers the page's call back through the xpub script
        ((ReaderBridge) webView.getJavascriptInterface("recordingsCallbacks")).exists("audio", "lesson1-voice", 7);
        driver.settle();
        // The answer reaches the web view as a loaded URL; false is the result, since the test
        // stored no recording.
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().contains("xpub.callFunction(7, false)"));
    }

    /** The request the web view makes for a URL. */
    private static WebResourceRequest get(final String url) {
        // A plain GET without headers, outside the main frame, without redirect or gesture: the
        // request a sub-resource load makes.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
