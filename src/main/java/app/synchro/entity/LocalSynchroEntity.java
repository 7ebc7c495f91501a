/*
 * In-memory SynchroEntity whose public fields back the interface accessors. A uuid of null or 0
 * counts as absent, and a missing synchro state reads as LOCAL.
 */
package app.synchro.entity;

import com.hw.cookie.synchro.model.SynchroState;

import java.util.Date;

public class LocalSynchroEntity implements SynchroEntity {
    public Integer id;
    public Integer accountUuid;
    public SynchroState synchroState;
    /**
     * Starts as a Revision with value 0, so getRevision returns a usable object until the field is
     * reassigned.
     */
    public Revision revision = new Revision();
    public Integer uuid = 0;

    @Override
    public void setSynchroState(SynchroState synchroState) {
        this.synchroState = synchroState;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public boolean hasUuid() {
        return uuid != null && uuid != 0;
    }

    @Override
    public void setUuid(Integer uuid) {
        this.uuid = uuid;
    }

    @Override
    public SynchroState getSynchroState() {
        // The LOCAL default is only reported, not written back, so the field itself stays null.
        return synchroState == null ? SynchroState.LOCAL : synchroState;
    }

    @Override
    public Revision getRevision() {
        return revision;
    }

    @Override
    public Integer shouldStop() {
        return uuid;
    }

    @Override
    public void touch() {
        new Date();
    }

    @Override
    public Integer getAccountUuid() {
        return accountUuid;
    }

    @Override
    public void setAccountUuid(Integer accountUuid) {
        this.accountUuid = accountUuid;
    }
}
