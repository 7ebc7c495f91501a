/*
 * Holds one event entry of a status document as four strings, kept exactly as given with no
 * parsing or null handling; toString lists all four.
 */
package app.drm.lcp.status;

public class StatusDocumentEvent {
    public final String id;
    public final String type;
    public final String name;
    public final String timestamp;

    public StatusDocumentEvent(String id, String type, String name, String timestamp) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "StatusDocumentEvent{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", name='" + name + '\'' + ", timestamp='" + timestamp + '\'' + '}';
    }
}
