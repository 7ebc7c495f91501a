/*
 * Parses the JSON text of a book manifest into its source, default view, view map and cover, and
 * keeps the raw text for toString. fromJson never passes a JSONException to callers: it logs it
 * and keeps whatever fields were read before it.
 */
package app.drm.bookinfo;

import android.util.Log;

import app.io.zip.StringUtils;
import app.util.date.DateFormatFactory;

import java.text.ParseException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookariManifest {

    /**
     * Shared instance for books without a manifest. Parsing "{}" leaves source, defaultView and
     * cover as empty strings and views as an empty map.
     */
    public static final BookariManifest EMPTY = fromJson("{}");

    public final String json;

    public String source;

    public String defaultView;

    public Map<String, String> views;

    public String cover;

    public BookariManifest(String json) {
        // A null input is stored as "{}", so toString never shows null.
        this.json = json == null ? "{}" : json;
    }

    public static BookariManifest fromJson(String json) {
        final BookariManifest result = new BookariManifest(json);
        try {
            JSONObject object = new JSONObject(json);
            object.optInt("build");
            object.optString("version");
            result.source = object.optString("source");
            result.defaultView = object.optString("defaultView");
            object.optString("frontPicture");
            result.cover = object.optString("cover");

            // A missing or non-object views entry gives an empty map. The map is wrapped read-only
            // before it is published.
            final JSONObject viewsObj = object.optJSONObject("views");
            Map<String, String> map = new HashMap<>();
            if (viewsObj != null) {
                final Iterator<String> keys = viewsObj.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    final String value = viewsObj.getString(key);
                    map.put(key, value);
                }
            }
            result.views = Collections.unmodifiableMap(map);

            final String createdString = object.optString("created");
            if (StringUtils.isNotEmpty(createdString)) {
                try {
                    DateFormatFactory.getInstance().forPattern("yyyy-MM-dd'T'HH:mm:ssZ").parse(createdString);
                } catch (ParseException ignored) {
                }
            }
        } catch (JSONException e) {
            // On malformed text such as "[1]", every field stays null and only json is set. A
            // failure inside the views loop leaves views null, while source, defaultView and cover
            // are already filled.
            Log.e("BookariCapture", "fromJson failed for : " + json, e);
        }

        return result;
    }


    @Override
    public String toString() {
        return new StringBuilder("BookariCapture: ").append(json).toString();
    }
}
