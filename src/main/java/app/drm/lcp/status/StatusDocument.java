/*
 * Holds the fields of a license status document along with its links and events. findLink looks a
 * link up by relation, and isActive tests the status.
 */
package app.drm.lcp.status;

import java.util.ArrayList;
import java.util.Collection;

import app.io.zip.StringUtils;

public class StatusDocument {
    public final String id;
    public final String status;
    public final String message;
    public final String updatedLicense;
    public final String updatedStatus;
    /**
     * Both collections start empty and can be added to after construction.
     */
    public final Collection<StatusDocumentLink> links;
    public final Collection<StatusDocumentEvent> events;
    /**
     * Starts as an empty string, while publicationChecksum starts as null.
     */
    public String potentialRightsEnd = "";
    public String publicationChecksum;

    public StatusDocument(String id, String status, String message, String updatedLicense, String updatedStatus) {
        this.id = id;
        this.status = status;
        this.message = message;
        this.updatedLicense = updatedLicense;
        this.updatedStatus = updatedStatus;
        this.links = new ArrayList<>();
        this.events = new ArrayList<>();
    }

    /**
     * Returns the first link whose rel matches, such as the "return" or "renew" that
     * StatusDocumentTask asks for, or null when none matches.
     */
    public StatusDocumentLink findLink(String rel) {
        for (StatusDocumentLink link : this.links) {
            if (StringUtils.areEqual(rel, link.rel)) {
                return link;
            }
        }
        return null;
    }

    /**
     * True when status equals "active" under StringUtils.areEqual.
     */
    public boolean isActive() {
        return StringUtils.areEqual(this.status, "active");
    }

    @Override
    public String toString() {
        return "StatusDocument{" + "id='" + id + '\'' + ", status='" + status + '\'' + ", message='" + message + '\'' + ", updatedLicense='" + updatedLicense + '\'' + ", updatedStatus='" + updatedStatus + '\'' + ", potentialRightsEnd='" + potentialRightsEnd + '\'' + ", publicationChecksum='" + publicationChecksum + '\'' + '}';
    }
}
