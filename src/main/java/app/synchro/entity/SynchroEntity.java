/*
 * Contract implemented by StoredFile and LocalSynchroEntity, covering id, account, uuid, revision
 * and synchro state access.
 */
package app.synchro.entity;

import com.hw.cookie.synchro.model.SynchroState;

public interface SynchroEntity {
	void setSynchroState(SynchroState entityState);

	Integer getAccountUuid();

	boolean hasUuid();

	void setUuid(Integer uuid);

	Revision getRevision();

	Integer getId();

	Integer shouldStop();

	void touch();

	SynchroState getSynchroState();

	void setAccountUuid(Integer accountUuid);
}
