package app.reader.page;

import org.json.JSONObject;

/**
 * The pagination event the reading system sends when the visible pages change, as its JSON
 * object (the "location" key holds the current location).
 */
public class PaginationInfo {
    public final JSONObject json;

    public PaginationInfo(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return "PaginationInfo{" + this.json + "}";
    }
}
