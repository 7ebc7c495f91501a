package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.reader.epub3.abr.Epub3AbrPresenter;

import com.ixrovel.android.reader.activities.ReaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A link followed in the book's page: a web link outside the book is handed to the browser (a VIEW
 * intent for its address) and the reader keeps its page; a link of the book's own content server
 * stays in the reader's web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExternalLinkTest {

    @Test
    public void aWebLinkOpensInTheBrowserAndABookLinkStaysInTheReader() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        Epub3AbrPresenter presenter = (Epub3AbrPresenter) ((ReaderActivity) driver.current).readerPresenter;
        WebView webView = presenter.webViewHolder.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://www.example.org/chinois/lecon1.html"));
        Intent browser = shadowOf(driver.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.org/chinois/lecon1.html", browser.getDataString());

        assertFalse(client.shouldOverrideUrlLoading(webView, presenter.webViewHolder.getServerUrl() + "/OEBPS/chapter2.xhtml"));
        assertEquals(null, shadowOf(driver.app).getNextStartedActivity());
    }
}
