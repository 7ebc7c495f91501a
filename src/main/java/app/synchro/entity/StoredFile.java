/*
 * Record linking one synchronisable file to a book or annotation document, with its state held in
 * public fields behind the SynchroEntity accessors. The short constructor delegates to the full
 * one with no id, document id 0 and a fresh zero Revision. A document id of 0 is later filled in
 * by StoredFileManager.store. Null values for the document uuid, the account uuid and the reported
 * uuid are normalised to 0. A null synchro state becomes LOCAL the first time it is read.
 */
package app.synchro.entity;

import com.hw.cookie.synchro.model.CloudFileStatus;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;

public class StoredFile implements SynchroEntity {
	public Integer id;
	public Integer uuid;
	public int accountUuid;
	public int documentId;
	public int documentUuid;
	public String mimetype;
	public String checksum;
	public int fileSize;
	public final CloudFileType type;
	public SynchroAction synchroAction;
	public SynchroState synchroState;
	public final Revision versionable;
	public CloudFileStatus status;
	/**
	 * Cloud file identifier to use in case of attachment file.
	 * Null for book type
	 */
	public String identifier;

	/**
	 * Returns the stored identifier for local storage files, otherwise the file identifier of the type.
	 */
	public String getIdentifier() {
		return type == CloudFileType.LOCAL_STORAGE ? identifier : type.getFileIdentifier();
	}

	public StoredFile(
			Integer documentUuid, CloudFileType type, SynchroAction synchroAction,
			SynchroState synchroState, CloudFileStatus status
	) {
		this(null, 0, documentUuid, type, synchroAction, synchroState, status, new Revision());
	}

	public StoredFile( // NOSONAR
            Integer id, int documentId, Integer documentUuid, CloudFileType type,
            SynchroAction synchroAction, SynchroState synchroState, CloudFileStatus status, Revision revision
	) {
		this.id = id;
		this.documentId = documentId;
		// The field is a primitive int, so a null uuid is stored as 0 rather than unboxed, which
		// would throw.
		this.documentUuid = documentUuid == null ? 0 : documentUuid;
		this.type = type;
		this.synchroAction = synchroAction;
		this.synchroState = synchroState;
		this.status = status;
		this.versionable = revision;
	}

	@Override
	public void setSynchroState(SynchroState entityState) {
		synchroState = entityState;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public Integer shouldStop() {
		// Reports 0 instead of null when no uuid has been assigned.
		return uuid == null ? 0 : uuid;
	}

	@Override
	public void touch() {
	}

	@Override
	public Integer getAccountUuid() {
		return accountUuid;
	}

	@Override
	public void setAccountUuid(Integer accountUuid) {
		// The null-to-0 mapping gives 0, the value store() treats as "no account yet".
		this.accountUuid = accountUuid == null ? 0 : accountUuid;
	}

	@Override
	public boolean hasUuid() {
		// Both null and 0 mean the server has not assigned a uuid.
		return uuid != null && uuid != 0;
	}

	@Override
	public void setUuid(Integer uuid) {
		this.uuid = uuid;
	}

	@Override
	public SynchroState getSynchroState() {
		if (synchroState == null) {
			// The default is written back, so toString shows LOCAL after this call but may show
			// null before it, since it reads the field directly.
			synchroState = SynchroState.LOCAL;
		}
		return synchroState;
	}

	@Override
	public Revision getRevision() {
		return versionable;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("StoredFile{");
		sb.append("id=").append(id);
		sb.append(", uuid=").append(uuid);
		sb.append(", accountUuid=").append(accountUuid);
		sb.append(", documentId=").append(documentId);
		sb.append(", documentUuid=").append(documentUuid);
		sb.append(", type=").append(type);
		sb.append(", synchroAction=").append(synchroAction);
		sb.append(", synchroState=").append(synchroState);
		sb.append(", versionable=").append(versionable);
		sb.append(", mimetype='").append(mimetype).append('\'');
		sb.append(", checksum='").append(checksum).append('\'');
		sb.append(", fileSize=").append(fileSize);
		sb.append(", status=").append(status);
		sb.append(", identifier='").append(identifier).append('\'');
		sb.append('}');
		return sb.toString();
	}

}
