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
import app.reader.jsbridge.ReadiumReaderView;
import app.reader.model2.EpubBookReader;
import app.reader.model3.TocEntry;

import com.hw.cookie.ebookreader.engine.BookReader;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.readium.sdk.android.SpineItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** After the start, the reader opens the course book: engine, table of contents, web view. */
@RunWith(RobolectricTestRunner.class)
public class ReaderOpensBookTest {

    @Test
    public void theReaderOpensTheCourseBookAndServesItsFirstSpineItemToTheWebView() throws Exception {
        AppDriver driver = new AppDriver().firstStart();

        assertEquals(ReadiumReaderActivity.class, driver.current.getClass());
        ReadiumReaderActivity reader = (ReadiumReaderActivity) driver.current;
        assertTrue(driver.visibleTexts().contains(BookFileManager.getInstance().bookInfos.getTitle()));

        // the engine holds the book: its spine and the table of contents the reader lists
        EpubBookReader engine = (EpubBookReader) reader.readerPresenter.getBookReader();
        assertFalse(engine.isClosed());
        List<SpineItem> spine = engine.opfPackage.getSpineItems();
        assertEquals(6, spine.size());
        List<TocEntry> toc = reader.readerPresenter.tocPresenter.navigationTables.get(BookReader.NavigationTableType.TOC);
        assertEquals(3, toc.size());
        assertTrue(toc.get(0).getLocation(), toc.get(0).getLocation().contains("chapter1.xhtml"));

        // the web view loads the reading page from the local content server, which serves the
        // book's first spine item to it
        ReadiumReaderView view = (ReadiumReaderView) reader.readerController;
        ShadowWebView webView = shadowOf(view.webView);
        assertTrue(webView.getLastLoadedUrl(), webView.getLastLoadedUrl().startsWith("http://127.0.0.1/readium-shared-js/ixrovel/reader.html"));
        WebResourceResponse first = webView.getWebViewClient().shouldInterceptRequest(view.webView, get("http://127.0.0.1/" + spine.get(0).getHref()));
        assertNotNull(first);
        assertEquals(200, first.getStatusCode());
        assertEquals("application/xhtml+xml", first.getMimeType());
        assertTrue(IOUtils.toString(first.getData(), StandardCharsets.UTF_8).contains("<title>Couverture</title>"));
    }

    /** The request the web view makes for a URL. */
    private static WebResourceRequest get(final String url) {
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
