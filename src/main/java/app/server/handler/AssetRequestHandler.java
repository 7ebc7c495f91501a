/*
 * Serves files bundled in the app's assets. handle opens the path in streaming mode, and if it
 * opens, respond sends it as a 200 with the given MIME type. If opening throws, nothing is written
 * and false is returned.
 */
package app.server.handler;

import android.content.Context;
import android.content.res.AssetManager;

import app.server.http.ResponseWriter;

import java.io.IOException;
import java.io.InputStream;

public class AssetRequestHandler extends RequestHandler {

    public AssetRequestHandler(Context context) {
        super(context);
    }

    @Override
    public boolean handle(ResponseWriter r, String pathName, String mimeType) {
        AssetManager assets = context.getAssets();
        InputStream in = null;

        try {
            in = assets.open(pathName, AssetManager.ACCESS_STREAMING);
        } catch (IOException e) {
            e.getClass().getSimpleName();
            e.getMessage();
        }

        // A null stream here means the asset could not be opened.
        if (null != in) {
            respond(r, in, mimeType);
            return true;
        }

        return false;
    }
}
