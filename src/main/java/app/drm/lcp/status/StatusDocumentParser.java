/*
 * Turns a License Status Document JSON string into a StatusDocument, adding its links, an optional
 * potential-rights end date, an optional publication checksum and any events. Any JSON error,
 * including a missing required field, is caught and logged, and the caller gets null instead of a
 * partly filled document.
 */
package app.drm.lcp.status;

import app.io.zip.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatusDocumentParser {

    // {"id"
    private final static String PROP_ID = "id";

    // {"status"
    private final static String PROP_STATUS = "status";

    // {"message"
    private final static String PROP_MESSAGE = "message";

    // {"updated"
    private final static String PROP_UPDATED = "updated";

    // "updated":{"license": ...}
    private final static String PROP_LICENSE = "license";

    // "updated":{"status":...
    private final static String PROP_UPDATED_STATUS = "status";

    // {"links"
    private final static String PROP_LINKS = "links";

    // {"potential_rights"
    private final static String PROP_POTENTIAL_RIGHTS = "potential_rights";

    // "potential_rights": {"end": ...}
    private final static String PROP_POTENTIAL_RIGHTS_END = "end";

    // {"bookari:publication_checksum"
    private final static String PROP_PUBLICATION_CHECKSUM = "bookari:publication_checksum";

    // {"events"
    private final static String PROP_EVENTS = "events";

    /**
     * Converts a Status Document JSON string into a StatusDocument object.
     *
     * @param jsonString Source string.
     * @return StatusDocument object, or null if the document could not be parsed.
     */
    public StatusDocument parse(String jsonString)
    {
        try {
            JSONObject object = new JSONObject(jsonString);
            // id, status, message and the updated object's license and status are required:
            // getString throws when one is absent, which ends parsing with null.
            String id = object.getString(PROP_ID);
            String status = object.getString(PROP_STATUS);
            String message = object.getString(PROP_MESSAGE);
            JSONObject updated = object.getJSONObject(PROP_UPDATED);
            String license = updated.getString(PROP_LICENSE);
            String updatedStatus = updated.getString(PROP_UPDATED_STATUS);

            StatusDocument document = new StatusDocument(id, status, message, license, updatedStatus);

            // links is required as well, since getJSONArray throws when the key is missing; within
            // each link, rel and href are required while type, templated, title and profile fall
            // back to an empty string.
            JSONArray linkArray = object.getJSONArray(PROP_LINKS);
            if (linkArray != null) {

                for (int i = 0; i < linkArray.length(); i++) {

                    JSONObject link = linkArray.getJSONObject(i);

                    String rel = link.getString("rel");
                    String href = link.getString("href");
                    String type = link.optString("type");
                    String templated = link.optString("templated");
                    String title = link.optString("title");
                    String profile = link.optString("profile");

                    StatusDocumentLink statusDocumentLink =
                            new StatusDocumentLink(rel, href, type, templated, title, profile);
                    document.links.add(statusDocumentLink);
                }
            }

            // potential_rights is optional, but once present its end field is required.
            JSONObject potentialRights = object.optJSONObject(PROP_POTENTIAL_RIGHTS);
            if (potentialRights != null) {
                document.potentialRightsEnd = potentialRights.getString(PROP_POTENTIAL_RIGHTS_END);
            }

            // The null fallback together with isNotEmpty leaves publicationChecksum untouched when
            // the key is absent or holds an empty string.
            String publicationChecksum = object.optString(PROP_PUBLICATION_CHECKSUM, null);
            if (StringUtils.isNotEmpty(publicationChecksum)) {
                document.publicationChecksum = publicationChecksum;
            }

            // events is optional, yet every listed event must carry id, type, name and timestamp,
            // or the whole parse yields null.
            JSONArray eventArray = object.optJSONArray(PROP_EVENTS);
            if (eventArray != null) {

                for (int i = 0; i < eventArray.length(); i++) {

                    JSONObject eventObject = eventArray.getJSONObject(i);

                    String id1 = eventObject.getString("id");
                    String type = eventObject.getString("type");
                    String name = eventObject.getString("name");
                    String timestamp = eventObject.getString("timestamp");

                    StatusDocumentEvent statusDocumentEvent =
                            new StatusDocumentEvent(id1, type, name, timestamp);
                    document.events.add(statusDocumentEvent);
                }
            }

            return document;

        } catch (Exception e) {
            // Catching Exception covers the JSONException thrown by any required getter; the
            // failure is only logged.
            timber.log.Timber.e(e, "parseStatusDocumentJson error: " + e.getMessage());
        }

        return null;
    }
}
