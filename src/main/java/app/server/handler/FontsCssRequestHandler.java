/*
 * Builds a stylesheet for the installed fonts when asked for
 * readium-shared-js/ixrovel/font/fonts.css. The font list is scanned again on each request, and
 * each font appends its own CSS with URLs under the font path that FontFileRequestHandler serves.
 */
package app.server.handler;

import android.content.Context;

import app.server.http.ResponseWriter;

import com.ixrovel.utils.Font;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Map;

import app.io.zip.StringUtils;

/**
 * Returns the CSS generated for the available fonts
 */
public class FontsCssRequestHandler extends RequestHandler {

    public FontsCssRequestHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handle(ResponseWriter r, String pathName, String mimeType) {
        if (StringUtils.matchesPath(pathName, "readium-shared-js/ixrovel/font/fonts.css")) {

            Font.scanFonts(false);
            Map<String, List<Font>> fontsByFamily = Font.fontsByFamily;

            StringBuilder builder = new StringBuilder();

            // Families are visited in the map's own key order.
            if (!fontsByFamily.isEmpty())
                for (String family : fontsByFamily.keySet()) {
                    for (Font font : fontsByFamily.get(family)) {
                        font.writeCss(builder, "/readium-shared-js/ixrovel/font");
                    }
                }
            else
                builder.append(" ");

            // getBytes with no charset uses the platform default encoding.
            respond(r, new ByteArrayInputStream(builder.toString().getBytes()),
                    mimeType);

            return true;
        }

        return false;
    }

    /**
     * Skips the no-cache headers that the base class would otherwise add, even though fonts are
     * rescanned per request.
     */
    @Override
    public boolean requiresNoCache() {
        return false;
    }
}
