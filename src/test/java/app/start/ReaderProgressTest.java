package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.reader.epub3.abr.Epub3AbrPresenter;

import com.ixrovel.android.reader.activities.ReaderActivity;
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
 * The reader's "Progress" button opens the course book's progress page ("sommaire") in the
 * reader's web view, which lists the course's lessons.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderProgressTest {

    @Test
    public void tappingProgressOpensTheCourseProgressPage() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        ReaderActivity reader = (ReaderActivity) driver.current;

        reader.getToolbar().getActionViewById(R.id.progress_item).performClick();
        driver.settle();

        Epub3AbrPresenter presenter = (Epub3AbrPresenter) reader.readerPresenter;
        EpubWebView webView = presenter.webViewHolder.webView;
        assertEquals("ReadiumSDK.reader.openSpineItemPage(\"sommaire\", 0);", shadowOf(webView).getLastEvaluatedJavascript());

        String href = presenter.openPackage.getSpineItem("sommaire").getHref();
        final Uri url = Uri.parse(presenter.webViewHolder.getServerUrl()).buildUpon().appendEncodedPath(href).build();
        WebResourceResponse response = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        String page = IOUtils.toString(response.getData(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Sommaire – votre progression"));
        assertTrue(page, page.contains("Leçon 3 – Au marché"));
    }
}
