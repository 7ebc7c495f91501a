package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.reader.epub3.abr.Epub3AbrPresenter;

import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.android.reader.activities.ReadiumReaderActivity;
import com.ixrovel.android.reader.views.EpubWebView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * The reader's "Table of contents": a tap on the bottom toolbar item opens the course book's
 * contents page ("home") in the reader's web view, which lists the chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTocTest {

    @Test
    public void tappingTableOfContentsOpensTheContentsPageListingTheChapters() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;
        assertEquals(ReadiumReaderActivity.class, reader.getClass());

        reader.getToolbar().getActionViewById(R.id.table_of_contents_item).performClick();
        driver.settle();

        Epub3AbrPresenter presenter = (Epub3AbrPresenter) reader.readerPresenter;
        EpubWebView webView = presenter.webViewHolder.webView;
        assertEquals("ReadiumSDK.reader.openSpineItemPage(\"home\", 0);", shadowOf(webView).getLastEvaluatedJavascript());

        // The page as the web view fetches it from the reader's local server.
        String href = presenter.openPackage.getSpineItem("home").getHref();
        Uri url = Uri.parse(presenter.webViewHolder.getServerUrl()).buildUpon().appendEncodedPath(href).build();
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, get(url));
        String page = IOUtils.toString(response.getData(), StandardCharsets.UTF_8);
        for (String chapter : new String[] {"Leçon 1 – Bonjour", "Leçon 2 – Les nombres", "Leçon 3 – Au marché"}) {
            assertTrue(page, page.contains(chapter));
        }
    }

    private static WebResourceRequest get(final Uri url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
