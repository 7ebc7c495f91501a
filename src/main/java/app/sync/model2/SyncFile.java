/*
 * Carries one stored file's sync fields between the sync layer and the StoredFile entity.
 * fromStoredFile copies an entity into a record marked UPDATE. fill, create, fillStoredFile and
 * updateStoredFile copy the record back onto an entity and mark it SYNC. The file type reaches an
 * entity only through the StoredFile constructor, so an existing entity keeps its own type when
 * filled.
 */
package app.sync.model2;

import app.synchro.entity.StoredFile;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SyncFile implements SyncRecord<StoredFile> {
    
    public final String identifier;
    
    public int documentUuid;
    public int uuid;
    public SynchroAction action;
    public int revision;
    public CloudFileType type;
    public final String mimetype;
    public final String checksum;
    public final int fileSize;
    public final CloudFileStatus status;

    /**
     * The versionId argument is stored as revision, which getRevision returns and the fill methods
     * write into the entity's versionable value.
     */
    public SyncFile(int uuid, int documentUuid, CloudFileType type, int versionId, SynchroAction action, String mimetype, String checksum, int fileSize, CloudFileStatus status, String identifier) {
        this.uuid = uuid;
        this.documentUuid = documentUuid;
        this.type = type;
        this.revision = versionId;
        this.action = action;
        this.mimetype = mimetype;
        this.checksum = checksum;
        this.fileSize = fileSize;
        this.status = status;
        this.identifier = identifier;
    }

    public static SyncFile fromStoredFile(StoredFile storedFile) {
        // The action is always UPDATE, whatever synchroAction the entity holds, and the revision
        // is read from the entity's versionable value.
        return new SyncFile(storedFile.shouldStop(), storedFile.documentUuid, storedFile.type, storedFile.versionable.value, SynchroAction.UPDATE,
                storedFile.mimetype, storedFile.checksum, storedFile.fileSize, storedFile.status, storedFile.getIdentifier());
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
    public StoredFile fill(StoredFile t) {
        return fillStoredFile(t);
    }

    public StoredFile fillStoredFile(StoredFile storedFile) {
        // On null, a new entity is built from documentUuid, type, action and status first, so the
        // returned object is never null. Every field except type is then written, and the state is
        // always set to SYNC.
        if (storedFile == null) storedFile = new StoredFile(documentUuid, type, action, SynchroState.SYNC, status);
        storedFile.versionable.value = revision;
        storedFile.documentUuid = documentUuid;
        storedFile.synchroAction = action;
        storedFile.synchroState = SynchroState.SYNC;
        storedFile.status = status;
        storedFile.uuid = uuid;
        storedFile.mimetype = mimetype;
        storedFile.checksum = checksum;
        storedFile.fileSize = fileSize;
        storedFile.identifier = identifier;
        return storedFile;
    }

    public StoredFile updateStoredFile(StoredFile storedFile) {
        // Makes the same assignments as fillStoredFile, only in a different order, so both give
        // the same entity for the same input.
        if (storedFile == null) storedFile = new StoredFile(documentUuid, type, action, SynchroState.SYNC, status);
        storedFile.uuid = uuid;
        storedFile.documentUuid = documentUuid;
        storedFile.synchroAction = action;
        storedFile.synchroState = SynchroState.SYNC;
        storedFile.status = status;
        storedFile.versionable.value = revision;
        storedFile.mimetype = mimetype;
        storedFile.checksum = checksum;
        storedFile.fileSize = fileSize;
        storedFile.identifier = identifier;
        return storedFile;
    }

    @Override
    public StoredFile create() {
        // The constructor already gets documentUuid, type, action and status; fillStoredFile then
        // sets revision, uuid, mimetype, checksum, fileSize and identifier.
        return fillStoredFile(new StoredFile(documentUuid, type, action, SynchroState.SYNC, status));
    }

    @Override
    public String toString() {
        // Lists all ten record fields in ToStringBuilder's default style, which logs useful.
        final ToStringBuilder toStringHelper = new ToStringBuilder(this);
        toStringHelper.append("uuid", uuid);
        toStringHelper.append("documentUuid", documentUuid);
        toStringHelper.append("type", type);
        toStringHelper.append("revision", revision);
        toStringHelper.append("action", action);
        toStringHelper.append("mimetype", mimetype);
        toStringHelper.append("checksum", checksum);
        toStringHelper.append("fileSize", fileSize);
        toStringHelper.append("status", status);
        toStringHelper.append("identifier", identifier);
        return toStringHelper.toString();
    }
}
