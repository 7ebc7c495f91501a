package app.reader.page;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a stored EPUB location (JSON with idref and a content CFI) into the open-page request the
 * reading system restores its state from.
 */
public final class StateEncoder {
    private StateEncoder() {
    }

    public static String encode(String location) throws JSONException {
        JSONObject json = new JSONObject(location);
        JSONObject state = new JSONObject();
        state.put("idref", json.getString("idref"));
        String cfi = json.optString("contentCFI");
        if (cfi.isEmpty()) {
            cfi = json.optString("cfi");
        }
        state.put("elementCfi", cfi);
        return state.toString();
    }
}
