/*
 * Sync-side discussion record. applyTo writes its fields onto a DocumentInfo, fill applies them to
 * an existing one, and create builds a new Discussion for them. The DocumentInfo is marked SYNC on
 * every apply.
 */
package app.sync.model2;

import com.hw.cookie.synchro.model.SynchroState;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

import app.util.text.StringHelpers;
import app.library.document.Discussion;
import app.library.document.DocumentInfo;

public class SyncDiscussion implements SyncRecord<DocumentInfo> {

    public int uuid;

    public int revision;

    public Date created;

    public Date updated;

    /**
     * applyTo writes this onto DocumentInfo.archived.
     */
    public boolean isPrivate;

    /**
     * applyTo writes this onto DocumentInfo.deleted.
     */
    public boolean notify;

    public Integer documentUuid;

    /**
     * Not copied by applyTo; it appears only in toString and the JSON form.
     */
    public int localId;

    /**
     * SynchroType id, applied through SynchroType.from.
     */
    public int documentType;


    @Override
    public int getUuid() {
        return uuid;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    @Override
    public DocumentInfo fill(DocumentInfo discussion) {
        DocumentInfo info = discussion;
        applyTo(info);
        return info;
    }

    @Override
    public DocumentInfo create() {
        // New records become Discussion instances, while fill accepts any DocumentInfo.
        DocumentInfo info = new Discussion();
        applyTo(info);
        return info;
    }

    public DocumentInfo applyTo(DocumentInfo info) {
        info.uuid = uuid;
        info.revision.value = revision;
        info.created = created;
        info.modified = updated;
        info.archived = isPrivate;
        info.deleted = notify;
        info.syncType = SynchroType.from(documentType);
        // The target is marked SYNC regardless of its prior state.
        info.synchroState = SynchroState.SYNC;
        info.documentUuid = documentUuid;

        return info;
    }

    @Override
    public String toString() {
        StringBuilder out = StringHelpers.newBuilder("SyncDiscussion{uuid=");
        out.append(uuid);
        out.append(", revision=").append(revision);
        out.append(", created=").append(created);
        out.append(", updated=").append(updated);
        out.append(", isPrivate=").append(isPrivate);
        out.append(", notify=").append(notify);
        out.append(", documentUuid=").append(documentUuid);
        out.append(", localId=").append(localId);
        out.append(", documentType=");
        return StringHelpers.appendIntChar(out, documentType, '}');
    }
}
