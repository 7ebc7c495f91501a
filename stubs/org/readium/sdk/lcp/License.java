package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are, and injected into EPUB files, but no content key is ever
// unlocked: decrypt never succeeds, so protected books stay closed with a clear failure.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class License {
    private final String originalContent;
    private final JSONObject json;
    private boolean decrypted;
    private boolean statusDocumentProcessing;

    public License(String originalContent) {
        this.originalContent = originalContent;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalContent);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        this.json = parsed;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public String getId() {
        return json.optString("id", null);
    }

    public String getPassphraseHint() {
        JSONObject encryption = json.optJSONObject("encryption");
        JSONObject userKey = encryption != null ? encryption.optJSONObject("user_key") : null;
        return userKey != null ? userKey.optString("text_hint", "") : "";
    }

    private String link(String rel) {
        JSONArray links = json.optJSONArray("links");
        if (links == null) {
            return null;
        }
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if (link != null && rel.equals(link.optString("rel"))) {
                return link.optString("href", null);
            }
        }
        return null;
    }

    public String getLink_Publication() {
        return link("publication");
    }

    public String getLink_Status() {
        return link("status");
    }

    /** The licence's "updated" date, or its "issued" date. */
    public String getUpdated() {
        String updated = json.optString("updated", null);
        return updated != null ? updated : json.optString("issued", null);
    }

    /** True when this licence dates from before the given ISO 8601 date. */
    public boolean isOlderThan(String updatedLicense) {
        String updated = getUpdated();
        return updatedLicense != null && updated != null && updated.compareTo(updatedLicense) < 0;
    }

    /** The licence engine is not available: the passphrase never unlocks the content key. */
    public void decrypt(String passphrase) {
        decrypted = false;
    }

    public boolean isDecrypted() {
        return decrypted;
    }

    public void setStatusDocumentProcessingFlag(boolean processing) {
        this.statusDocumentProcessing = processing;
    }

    public boolean getStatusDocumentProcessingFlag() {
        return statusDocumentProcessing;
    }

    @Override
    public String toString() {
        return "License{id=" + getId() + "}";
    }
}
