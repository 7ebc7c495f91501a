package org.readium.sdk.lcp;

// Stand-in for the Readium LCP SDK (native licence engine), which cannot be had here. Licences are
// read as the JSON documents they are and injected into EPUB files; a passphrase is accepted by the
// licence's key check (and kept for the next open). Content is read as stored: nothing is deciphered.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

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

    /**
     * A passphrase opens the licence when it passes the licence's key check; it is then kept.
     * Otherwise the user key kept from an earlier unlock is tried.
     */
    public void decrypt(String passphrase) {
        decrypted = passphrase != null && decryptWithUserKey(sha256(passphrase));
        if (decrypted && Service.current != null) {
            Service.current.storageProvider.preferences.edit().putString(getId(), Base64.getEncoder().encodeToString(sha256(passphrase))).apply();
        } else if (Service.current != null) {
            decryptWithStoredKey(Service.current.storageProvider);
        }
    }

    /** Tries the user key kept for this licence by an earlier unlock. */
    boolean decryptWithStoredKey(StorageProvider storageProvider) {
        String userKey = storageProvider.preferences.getString(String.valueOf(getId()), null);
        return userKey != null && decryptWithUserKey(Base64.getDecoder().decode(userKey));
    }

    /**
     * The key check: the licence id encrypted with the user key (SHA-256 of the passphrase) by
     * AES-256-CBC, the IV first, in base64. The user key is right when it decrypts it to the id; a
     * licence whose rights have ended is refused all the same.
     */
    boolean decryptWithUserKey(byte[] userKey) {
        JSONObject encryption = json.optJSONObject("encryption");
        JSONObject userKeyInfo = encryption != null ? encryption.optJSONObject("user_key") : null;
        try {
            byte[] check = Base64.getDecoder().decode(userKeyInfo != null ? userKeyInfo.optString("key_check") : "");
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(userKey, "AES"), new IvParameterSpec(check, 0, 16));
            decrypted = new String(aes.doFinal(check, 16, check.length - 16), StandardCharsets.UTF_8).equals(getId()) && !rightsEnded();
        } catch (GeneralSecurityException | IllegalArgumentException | ArrayIndexOutOfBoundsException | DateTimeException e) {
            decrypted = false;
        }
        return decrypted;
    }

    /** True when the licence's rights end (rights.end, an ISO 8601 date) before now: the licence no longer opens. */
    private boolean rightsEnded() {
        JSONObject rights = json.optJSONObject("rights");
        String end = rights != null ? rights.optString("end", null) : null;
        return end != null && OffsetDateTime.parse(end).toInstant().isBefore(Instant.now());
    }

    private static byte[] sha256(String passphrase) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(passphrase.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
