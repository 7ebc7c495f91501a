/*
 * Base for the request handlers. Each subclass tests the path in handle and answers through the
 * shared respond, which sends an input stream as a 200 with the given MIME type. requiresNoCache
 * decides whether no-cache headers go first, and on an IOException the status becomes 500 and the
 * error is logged.
 */
package app.server.handler;

import android.content.Context;
import android.util.Log;

import app.io.zip.StringUtils;
import app.server.http.ResponseWriter;

import com.ixrovel.http.HttpStatus;

import java.io.IOException;
import java.io.InputStream;

public abstract class RequestHandler {
    public final Context context;

    public RequestHandler(Context context) {
        this.context = context;
    }

    public final void respond(
            ResponseWriter r, InputStream in, String mimeType) {
        try {
            // The headers, content type and status are all set before the body is streamed.
            if (requiresNoCache()) {
                StringUtils.addNoCacheHeaders(r);
            }

            r.setContentType(mimeType);
            r.setStatus(HttpStatus.OK);
            r.writeAll(in);
        } catch (IOException e) {
            r.setStatus(HttpStatus.INTERNAL_SERVER_ERROR);
            Log.e("RequestHandler", e.toString());
        }
    }

    public boolean requiresNoCache() {
        // No-cache is the default for every handler except the attachment one and subclasses that
        // override this.
        return !(this instanceof BookariAttachmentRequestHandler);
    }

    /**
     * Returns true when this handler took the request.
     */
    public abstract boolean handle(ResponseWriter r, String pathName, String mimeType);
}
