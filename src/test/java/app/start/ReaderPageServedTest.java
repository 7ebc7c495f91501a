/*
 * Covers the reader's local content server at two levels. One test starts the app and fetches the
 * reading page the web view loaded, and checks the bridge it calls back. The other tests use the
 * range handling directly: a WebResponse, an asset handler, the book's request handler and the
 * stream that serves a range, each with a fixed ten-byte body or the book's cover image.
 */
package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.jsbridge.ReadiumReaderView;
import app.server.RangeAwareInputStream;
import app.server.handler.AssetRequestHandler;
import app.server.http.HttpRequest2;
import app.server.http.WebResponse;

import com.google.common.collect.LinkedListMultimap;
import com.ixrovel.android.reader.activities.ReaderActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.readium.sdk.android.util.ResourceInputStream;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

/**
 * The reading page the reader's web view loads is served by the reader's local content server:
 * the reading system page, which calls back the bridges the reader registers on the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPageServedTest {

    @Test
    public void theLocalServerServesTheReadingPageTheWebViewLoads() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        WebView webView = ((ReadiumReaderView) ((ReaderActivity) driver.current).readerController).webView;
        ShadowWebView shadow = shadowOf(webView);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.contains("/readium-shared-js/ixrovel/reader.html"));

        // served asks for the URL the way the web view would, so the page comes from the
        // in-process server.
        WebResourceResponse page = AppDriver.served(webView, url);
        assertNotNull(url + " is served", page);
        assertEquals(200, page.getStatusCode());
        assertEquals("text/html", page.getMimeType());
        String html = IOUtils.toString(page.getData(), StandardCharsets.UTF_8);
        assertTrue(html.contains("window.ReadiumSDK"));
        // the bridge the page reports to is the one the reader put on its web view
        assertNotNull(shadow.getJavascriptInterface("LauncherUI"));
        // The page names LauncherUI, and the reader registered an interface under that name, so
        // the page's calls reach the reader.
        assertTrue(html.contains("LauncherUI"));
    }

    @Test
    public void aRangeOfTheLastBytesServesTheEndOfTheResource() throws Exception {
        WebResourceResponse served = new WebResourceResponse("text/plain", "UTF-8", 200, "OK", new HashMap<>(), null);
        byte[] body = "0123456789".getBytes(StandardCharsets.UTF_8);
        // A suffix range: bytes=-4 on the 10-byte body asks for the last four, offsets 6 to 9.
        new WebResponse(Collections.singletonMap("Range", "bytes=-4"), served).writeStream(new ByteArrayInputStream(body), body.length);
        assertEquals(206, served.getStatusCode());
        // The total after the slash is the full length passed to writeStream, 10.
        assertEquals("bytes 6-9/10", served.getResponseHeaders().get("Content-Range"));
        assertEquals("6789", IOUtils.toString(served.getData(), StandardCharsets.UTF_8));
    }

    @Test
    public void aRangeServedThroughAHandlerKeepsThePartialStatus() throws Exception {
        WebResourceResponse served = new WebResourceResponse("text/plain", "UTF-8", 200, "OK", new HashMap<>(), null);
        byte[] body = "0123456789".getBytes(StandardCharsets.UTF_8);
        // Range ends are inclusive: bytes=2-4 gives offsets 2, 3 and 4, three bytes, "234". The
        // test checks that going through the handler keeps the 206 that writeStream set.
        new AssetRequestHandler(null).respond(new WebResponse(Collections.singletonMap("Range", "bytes=2-4"), served), new ByteArrayInputStream(body), "text/plain");
        assertEquals(206, served.getStatusCode());
        assertEquals("234", IOUtils.toString(served.getData(), StandardCharsets.UTF_8));
    }

    @Test
    public void aBookResourceWithABackwardRangeIsAnsweredUnsatisfiable() throws Exception {
        Epub3AbrPresenter presenter = (Epub3AbrPresenter) ((ReaderActivity) new AppDriver().firstStart().current).readerPresenter;
        WebResourceResponse served = new WebResourceResponse("text/html", "UTF-8", 200, "OK", new HashMap<>(), null);
        HttpRequest2 request = new HttpRequest2("/cover.png", LinkedListMultimap.create(), "GET");
        // The range is set both on the request's headers, under a lower-case key, and on the
        // response, so both sides see the same range.
        request.headers.put("range", "bytes=5-2");
        presenter.webViewHolder.requestHandler.handle(request, new WebResponse(Collections.singletonMap("Range", "bytes=5-2"), served));
        // Start 5 lies past end 2, so no bytes can match and the answer is 416 instead of a body.
        assertEquals(416, served.getStatusCode());
    }

    @Test
    public void aRangeStreamSkipsOnFromTheBytesAlreadyRead() throws Exception {
        RangeAwareInputStream in = new RangeAwareInputStream(new ResourceInputStream("0123456789".getBytes(StandardCharsets.UTF_8)), true, new Object());
        assertEquals(2, in.read(new byte[2]));
        // Two bytes are already read, so skipping 3 passes offsets 2 to 4; the next read gives
        // offset 5, '5'. A skip counted from the start would land on '3'.
        in.skip(3);
        assertEquals('5', in.read());
    }
}
