package org.readium.sdk.android.launcher.model;

// Stand-in for the Readium launcher's OpenPageRequest: where ReadiumSDK.reader.openBook should
// open (a spine item, a page in it, a CFI, a content URL or an element id), as JSON.

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public class OpenPageRequest {
    public final String idref;
    public final Integer spineItemPageIndex;
    public final String elementCfi;
    public final String contentRefUrl;
    public final String sourceFileHref;
    public final String elementId;

    public OpenPageRequest(String idref, Integer spineItemPageIndex, String elementCfi, String contentRefUrl, String sourceFileHref, String elementId) {
        this.idref = idref;
        this.spineItemPageIndex = spineItemPageIndex;
        this.elementCfi = elementCfi;
        this.contentRefUrl = contentRefUrl;
        this.sourceFileHref = sourceFileHref;
        this.elementId = elementId;
    }

    public static OpenPageRequest fromIdref(String idref) {
        return new OpenPageRequest(idref, null, null, null, null, null);
    }

    public static OpenPageRequest fromIdrefAndCfi(String idref, String elementCfi) {
        return new OpenPageRequest(idref, null, elementCfi, null, null, null);
    }

    /** Reads a request written by toJSON (or a stored location with idref and a CFI). */
    public static OpenPageRequest fromJSON(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        String cfi = o.optString("elementCfi", o.optString("contentCFI", null));
        return new OpenPageRequest(o.optString("idref", null), o.has("spineItemPageIndex") ? o.optInt("spineItemPageIndex") : null, cfi, o.optString("contentRefUrl", null), o.optString("sourceFileHref", null), o.optString("elementId", null));
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("idref", idref);
        json.put("spineItemPageIndex", spineItemPageIndex);
        json.put("elementCfi", elementCfi);
        json.put("contentRefUrl", contentRefUrl);
        json.put("sourceFileHref", sourceFileHref);
        json.put("elementId", elementId);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OpenPageRequest)) return false;
        OpenPageRequest that = (OpenPageRequest) o;
        return Objects.equals(idref, that.idref) && Objects.equals(spineItemPageIndex, that.spineItemPageIndex)
                && Objects.equals(elementCfi, that.elementCfi) && Objects.equals(contentRefUrl, that.contentRefUrl)
                && Objects.equals(sourceFileHref, that.sourceFileHref) && Objects.equals(elementId, that.elementId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(idref, spineItemPageIndex, elementCfi, contentRefUrl, sourceFileHref, elementId);
    }

    @Override
    public String toString() {
        return "OpenPageRequest{idref=" + idref + ", elementCfi=" + elementCfi + ", contentRefUrl=" + contentRefUrl + ", elementId=" + elementId + "}";
    }
}
