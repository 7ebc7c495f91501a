/*
 * Answers each request by trying sources in a fixed order on one normalised path: the handlers in
 * the list, then a manifest item of the package, then (if serveAssets is set) the app assets, else
 * a 404. handle decodes the path and works out its MIME type once, and every later stage reuses
 * both. Book resources are opened through the package under packageLock. HTML resources are read
 * whole and passed to the transformer before writing; other resources are streamed with range
 * support.
 */
package app.server.http;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import app.server.ContentTransformer;
import app.server.RangeAwareInputStream;
import app.server.ReadiumJsApiHolder;
import app.server.handler.AssetRequestHandler;
import app.server.handler.BookariAttachmentRequestHandler;
import app.server.handler.FontFileRequestHandler;
import app.server.handler.FontsCssRequestHandler;
import app.server.handler.ReadingSystemInjectRequestHandler;
import app.server.handler.RequestHandler;
import app.synchro.files.StoredFileManager;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.http.HttpStatus;

import org.apache.commons.io.IOUtils;
import org.readium.sdk.android.ManifestItem;
import org.readium.sdk.android.Package;
import org.readium.sdk.android.util.ResourceInputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The request dispatcher of the local EPUB server: the reading-system script, the fonts, the
 * stored attachments, then the book's own resources from its package, then (when serveAssets)
 * the reader's files from the app assets. Anything else is answered 404.
 */
public class HttpServerConfig implements RequestProcessor {
    public final Context context;
    public final Package pckg;
    public final boolean serveAssets;
    public final ContentTransformer transformer;
    /**
     * The handlers are tried in list order, and the first one that returns true ends the dispatch.
     */
    public final List<RequestHandler> handlers = new ArrayList<>();
    public final AssetRequestHandler assetHandler;
    /**
     * Reads of the package's native streams are serialised on it.
     */
    public final Object packageLock = new Object();

    public HttpServerConfig(Context context, Package pckg, boolean serveAssets, ContentTransformer transformer,
                            ReadiumJsApiHolder jsApiHolder, BookInfos bookInfos, StoredFileManager storedFileManager) {
        this.context = context;
        this.pckg = pckg;
        this.serveAssets = serveAssets;
        this.transformer = transformer;
        // The order of these adds is the dispatch order, so the reading-system script is tried
        // before fonts and attachments.
        handlers.add(new ReadingSystemInjectRequestHandler(context, jsApiHolder));
        handlers.add(new FontsCssRequestHandler(context));
        handlers.add(new FontFileRequestHandler(context));
        handlers.add(new BookariAttachmentRequestHandler(context, bookInfos, storedFileManager));
        // The asset handler is kept out of the list so that it runs only after the book's own
        // resources, and only when serveAssets is set.
        assetHandler = new AssetRequestHandler(context);
    }

    @Override
    public void handle(HttpRequest2 request, ResponseWriter response) {
        // A null path is treated as empty so that decoding, stripping and extension lookup do not
        // fail.
        String path = request.path == null ? "" : request.path;
        try {
            // A '+' is first turned into %2B so that URLDecoder keeps it as a plus instead of a
            // space; "a+b%20c.html" becomes "a%2Bb%20c.html", then "a+b c.html". If decoding
            // fails, the undecoded path is kept.
            path = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            Log.w("HttpServerConfig", "undecodable path " + path);
        }
        // All leading slashes are removed, so "//OEBPS/ch1.xhtml" becomes "OEBPS/ch1.xhtml", the
        // form compared with manifest hrefs and handler paths.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String mimeType = mimeTypeOf(path);
        for (RequestHandler handler : handlers) {
            if (handler.handle(response, path, mimeType)) {
                return;
            }
        }
        // Book resources are looked up only when a package is loaded.
        if (pckg != null && serveBookResource(request, response, path, mimeType)) {
            return;
        }
        if (serveAssets && assetHandler.handle(response, path, mimeType)) {
            return;
        }
        response.setStatus(HttpStatus.NOT_FOUND);
    }

    /**
     * A resource of the manifest. HTML goes through the transformer; other resources are streamed,
     * ranges included.
     */
    public boolean serveBookResource(HttpRequest2 request, ResponseWriter response, String path, String mimeType) {
        ManifestItem item = null;
        // The lookup is a linear search by exact, case-sensitive href equality, and the first
        // match wins; a null table means no match.
        List<ManifestItem> items = pckg.getManifestTable();
        if (items != null) {
            for (ManifestItem manifestItem : items) {
                if (path.equals(manifestItem.getHref())) {
                    item = manifestItem;
                    break;
                }
            }
        }
        if (item == null) {
            return false;
        }
        boolean isRange = !request.headers.get("range").isEmpty();
        try {
            InputStream in;
            // The stream is opened under packageLock, and RangeAwareInputStream is given the same
            // lock, so its reads are serialised with other access to the package's native streams.
            synchronized (packageLock) {
                in = new RangeAwareInputStream((ResourceInputStream) pckg.getInputStream(path, isRange), isRange, packageLock);
            }
            response.setStatus(isRange ? HttpStatus.PARTIAL_CONTENT : HttpStatus.OK);
            // Both "text/html" and "application/xhtml+xml" contain "html", so both go through the
            // transformer, which needs the full bytes.
            if (transformer != null && (mimeType.contains("html"))) {
                byte[] data;
                try {
                    data = IOUtils.toByteArray(in);
                } finally {
                    // The stream is closed right after reading, even when reading throws, and
                    // before the transform runs.
                    in.close();
                }
                data = transformer.transform(data, mimeType, path, item, pckg);
                response.setContentType(mimeType);
                response.writeAll(new ByteArrayInputStream(data));
            } else {
                response.setContentType(mimeType);
                response.writeStream(in, in.available());
            }
        } catch (Exception e) {
            // Any failure becomes a 500, but the method still returns true, so the assets are not
            // tried for a path the manifest holds.
            Log.e("HttpServerConfig", "" + e.getMessage(), e);
            response.setStatus(HttpStatus.INTERNAL_SERVER_ERROR);
        }
        return true;
    }

    /**
     * The MIME type of a path by its extension; application/octet-stream when unknown.
     */
    public static String mimeTypeOf(String path) {
        int dot = path.lastIndexOf('.');
        // The extension is the text after the last dot, lowercased with Locale.US, so "CH1.XHTML"
        // gives "xhtml". A path with no dot gives "" and falls to the default branch, which
        // returns application/octet-stream when MimeTypeMap knows nothing.
        String extension = dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "xhtml":
                return "application/xhtml+xml";
            case "html":
            case "htm":
                return "text/html";
            case "css":
                return "text/css";
            case "js":
                return "text/javascript";
            case "svg":
                return "image/svg+xml";
            case "otf":
                return "font/otf";
            case "ttf":
                return "font/ttf";
            case "woff":
                return "font/woff";
            default:
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                return type != null ? type : "application/octet-stream";
        }
    }
}
