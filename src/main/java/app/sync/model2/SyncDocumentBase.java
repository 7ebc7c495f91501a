/*
 * Common base for synced document records, holding the shared identity, revision and date fields.
 * fromDocument copies these out of a document, and fill copies them back. Subclasses call
 * super.fill from their own applyTo before setting their own fields, so the base fields are always
 * applied first.
 */
package app.sync.model2;

import java.util.Date;

import app.util.text.StringHelpers;
import app.library.document.Document2;
import app.library.document.DocumentApi;

public abstract class SyncDocumentBase<T extends DocumentApi> implements SyncRecord<T> {

    public int uuid;

    public String title;

    public int revision;

    public Date creation;

    public Date lastUpdate;

    public Date lastAccess;

    /**
     * Filled from documentId by fromDocument; fill never writes it back.
     */
    public int localId;

    public static <T extends SyncDocumentBase<D>, D extends DocumentApi> T fromDocument(D document, T sDocument) {
        // The cast requires the document to be a Document2 at runtime; anything else throws
        // ClassCastException.
        Document2 d2 = (Document2) document;
        sDocument.localId = d2.documentId;
        // A null uuid is stored as 0, because the field is a primitive int.
        sDocument.uuid = d2.uuid == null ? 0 : d2.uuid;
        sDocument.title = d2.getTitle();
        sDocument.revision = d2.getRevision().value;
        sDocument.creation = d2.getCreated();
        sDocument.lastAccess = d2.getLastAccess();
        sDocument.lastUpdate = d2.getLastUpdate();
        return sDocument;
    }

    @Override
    public int getUuid() {
        return uuid;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    @Override
    public T fill(T document) {
        // Values are written through setters and the revision holder; localId is left untouched.
        document.setUuid(uuid);
        document.setTitle(title);
        document.getRevision().value = revision;
        document.setCreated(creation);
        document.setLastAccess(lastAccess);
        document.setLastUpdate(lastUpdate);
        return document;
    }

    @Override
    public String toString() {
        StringBuilder out = StringHelpers.newBuilder("SyncDocumentBase{uuid=");
        out.append(uuid);
        out.append(", title='");
        StringHelpers.appendStringCharString(out, title, '\'', ", revision=");
        out.append(revision);
        out.append(", creation=").append(creation);
        out.append(", lastUpdate=").append(lastUpdate);
        out.append(", lastAccess=").append(lastAccess);
        out.append(", localId=");
        return StringHelpers.appendIntChar(out, localId, '}');
    }
}
