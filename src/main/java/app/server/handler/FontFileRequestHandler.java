/*
 * Serves font files stored in the fonts directory for request paths containing
 * readium-shared-js/ixrovel/font. The handler strips that marker, resolves the rest under the
 * fonts directory, and streams the file only if it lies inside that directory and exists.
 * Otherwise it sets 404. Paths without the marker return false.
 */
package app.server.handler;

import android.content.Context;
import android.util.Log;

import app.server.http.ResponseWriter;
import app.util.text.StringHelpers;

import com.ixrovel.android.library.util.CssPreferenceManager;
import com.ixrovel.http.HttpStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.io.zip.StringUtils;

public class FontFileRequestHandler extends RequestHandler {

    public FontFileRequestHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handle(ResponseWriter r, String pathName, String mimeType) {
        if (StringUtils.containsPath(pathName, "readium-shared-js/ixrovel/font")) {
            // The remainder, such as "/Serif.ttf", is resolved as a child of the fonts directory.
            String fontName = StringUtils.replace(pathName, "readium-shared-js/ixrovel/font", "");

            File file = new File(CssPreferenceManager.getFontsDir(), fontName);
            File fontsDir = new File(CssPreferenceManager.getFontsDir(), ".");
            InputStream inputStream = null;
            // The containment check comes first, so a name like "/../x" that resolves outside the
            // directory gets a 404 even if the file exists.
            if (isInside(fontsDir, file) && file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    Log.e(
                            "FontFileRequestHandler",
                            StringHelpers.newBuilder("").append(e.getMessage()).toString(),
                            e);
                }
            }
            if (null != inputStream) {
                respond(r, inputStream, mimeType);
            } else {
                r.setStatus(HttpStatus.NOT_FOUND);
            }
            // A matching path is always reported as handled, including the 404 case.
            return true;
        }
        return false;
    }

    /**
     * Compares canonical paths, with "." and ".." resolved. The separator added to the prefix
     * stops a sibling such as /data/fonts2 from passing for base /data/fonts.
     */
    private static boolean isInside(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // If a path cannot be made canonical, the file is treated as outside.
            return false;
        }
    }
}
