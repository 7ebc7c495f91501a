/*
 * Mutable sync record for one metadata item. fill and create copy name, revision, creation date
 * and uuid onto a Metadata2; type is used only when create builds a new object.
 */
package app.sync.model2;

import app.metadata.model.Metadata2;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.synchro.model.SynchroAction;

import java.util.Date;

public class SyncMetadata implements SyncRecord<Metadata2> {
    public TypeMetadata type;
    public int revision;
    public Date created;
    public String name;
    public int targetUuid;
    public SynchroAction action;
    public int localId;
    public int uuid;

    @Override
    public int getUuid() {
        return uuid;
    }

    @Override
    public int getRevision() {
        return revision;
    }

    @Override
    public Metadata2 fill(Metadata2 metadata) {
        fillMetadata(metadata);
        return metadata;
    }

    @Override
    public Metadata2 create() {
        // Metadata2.create receives type and name, then fillMetadata sets the name again with the
        // other fields.
        Metadata2 metadata = Metadata2.create(type, name);
        fillMetadata(metadata);
        return metadata;
    }

    /**
     * targetUuid, action and localId are not written to the metadata.
     */
    public Metadata2 fillMetadata(Metadata2 metadata) {
        metadata.setName(name);
        metadata.versionable.value = revision;
        metadata.setCreated(created);
        metadata.uuid = uuid;
        return metadata;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SyncMetadata{");
        sb.append("uuid=").append(uuid);
        sb.append(", name='").append(name).append('\'');
        sb.append(", type=").append(type);
        sb.append(", revision=").append(revision);
        sb.append(", created=").append(created);
        sb.append(", localId=").append(localId);
        sb.append(", action=").append(action);
        sb.append(", targetUuid=").append(targetUuid);
        sb.append('}');
        return sb.toString();
    }
}
