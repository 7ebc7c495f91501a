/*
 * Callable that fetches an image through the web view's local request handler and wraps it for
 * sharing. It turns the URL's path into a GET request, lets the handler fill a response, decodes
 * the bitmap from that response, and returns an image-share overlay built with a display file name
 * and a book entry URI.
 */
package app.reader.epub3.abr;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import app.ui.util.BitmapUtils;

import com.google.common.base.Charsets;
import com.google.common.collect.LinkedListMultimap;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.http.HttpStatus;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class PageBitmapLoader implements Callable {
    public final Epub3AbrPresenter presenter;
    public final String imageUrl;

    public PageBitmapLoader(Epub3AbrPresenter presenter, String imageUrl) {
        this.presenter = presenter;
        this.imageUrl = imageUrl;
    }

    @Override
    public final Object call() {
        // Only the path of the URL is passed on, so the scheme, host and query are dropped before
        // the request handler sees it.
        app.server.http.HttpRequest2 request = new app.server.http.HttpRequest2(Uri.parse(this.imageUrl).getPath(), LinkedListMultimap.create(), "GET");
        // The response starts with an HTML type, status 200 and a null data stream. The request
        // handler is what fills it in, and that has to happen before getData is read below.
        WebResourceResponse webResourceResponse = new WebResourceResponse(Mimetypes.HTML.mimetype, Charsets.UTF_8.name(), HttpStatus.OK.value(), HttpStatus.OK.getReasonPhrase(), new HashMap(), null);
        this.presenter.webViewHolder.requestHandler.handle(request, new app.server.http.WebResponse(new HashMap<>(), webResourceResponse));
        Bitmap mainBitmap = BitmapUtils.decodeStreamSafely(webResourceResponse.getData());
        // The file name is built as title, page index and the image's extension: title "Atlas",
        // relativeIndex 5 and ".../img/map.png" give "Atlas - p.5.png". In the URI, the first
        // character of the request path (its leading slash) is dropped before the path is appended
        // after the package folder.
        return new Epub3ImageShareOverlay(this.presenter, mainBitmap, this.presenter.bookInfos.title + " - p." + this.presenter.pageController.relativeIndex + "." + org.apache.commons.io.FilenameUtils.getExtension(this.imageUrl),
                // shared as the book's entry (under the package folder), which the image provider serves
                "epub_file://" + this.presenter.bookInfos.getFile().getPath() + "/" + this.presenter.openPackage.getPath() + request.path.substring(1));
    }
}
