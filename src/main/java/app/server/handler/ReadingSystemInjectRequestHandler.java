/*
 * Answers requests for readium_epubReadingSystem_inject.js with a fixed script. The script walks
 * the window's frames recursively and hands the top window's navigator.epubReadingSystem to each
 * frame that defines readium_set_epubReadingSystem. It returns a trace string built from the
 * visited locations and markers.
 */
package app.server.handler;

import android.content.Context;

import app.server.ReadiumJsApiHolder;
import app.server.http.ResponseWriter;

import com.ixrovel.http.HttpStatus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the script that passes navigator.epubReadingSystem on to the frames of the page
 */
public class ReadingSystemInjectRequestHandler extends RequestHandler {

    /**
     * The optional slash and optional digits accept paths such as
     * "readium_epubReadingSystem_inject.js" preceded by "/", "//", "12/" or "/12/".
     */
    public static final Pattern injectScriptPattern = Pattern.compile("/?\\d*/readium_epubReadingSystem_inject.js");

    /**
     * The injector argument is accepted and not stored.
     */
    public ReadingSystemInjectRequestHandler(
        Context context,
        ReadiumJsApiHolder injector) {
        super(context);
    }

    @Override
    public boolean handle(ResponseWriter r, String pathName, String mimeType) {
        Matcher matcher = injectScriptPattern.matcher(pathName);
        if (matcher.matches()) {
            // The script defines epubRSInject, recurses through win.frames, and then calls it once
            // on the current window.
            r.writeText("text/javascript",
                "var epubRSInject =\n" +
                    "function(win) {\n" +
                    "var ret = '';\n" +
                    "ret += win.location.href;\n" +
                    "ret += ' ---- ';\n" +
                    "if (win.frames)\n" +
                    "{\n" +
                    "for (var i = 0; i < win.frames.length; i++)\n" +
                    "{\n" +
                    "var iframe = win.frames[i];\n" +
                    "ret += ' IFRAME ';\n" +
                    "if (iframe.readium_set_epubReadingSystem)\n" +
                    "{\n" +
                    "ret += ' EPBRS ';\n" +
                    "iframe.readium_set_epubReadingSystem(window.navigator.epubReadingSystem);\n" +
                    "}\n" +
                    "ret += epubRSInject(iframe);\n" +
                    "}\n" +
                    "}\n" +
                    "return ret;\n" +
                    "};\n" +
                    "epubRSInject(window);");
            r.setStatus(HttpStatus.OK);

            return true;
        }

        return false;
    }

    /**
     * The script text never changes, so the no-cache headers are skipped.
     */
    @Override
    public boolean requiresNoCache() {
        return false;
    }

}
