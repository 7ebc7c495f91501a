/*
 * A SyncGuid that also points at a target uuid and carries a revision, all fixed at construction.
 */
package app.sync.model2;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public class SyncTargetGuid extends SyncGuid {
    public final int targetUuid;
    public final int revision;

    public SyncTargetGuid(int uuid, int targetUuid, int revision, SynchroType type, SynchroAction action) {
        super(uuid, type, action);
        this.targetUuid = targetUuid;
        this.revision = revision;
    }
}
