/*
 * Value holder pairing a sync object type with its local and remote ids, revision and pending
 * action.
 */
package app.sync2;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

/**
 * Associates an object type with its revision.
 */
public class ObjectRevision {
    /**
     * object type
     */
    public SynchroType type;
    /**
     * local database ID
     */
    public final int localId;
    /**
     * Remote database ID
     */
    public final int remoteId;
    /**
     * type, revision and action can change after construction; only the two ids are fixed.
     */
    public int revision;

    public SynchroAction action;

    public ObjectRevision(SynchroType type, int localId, int remoteId, int revision, SynchroAction action) {
        this.type = type;
        this.localId = localId;
        this.remoteId = remoteId;
        this.revision = revision;
        this.action = action;
    }

    /**
     * The string shows type, both ids and revision, but not action.
     */
    @Override public String toString() {
        return new StringBuilder("ObjectRevision [type=")
                .append(type)
                .append(", localId=")
                .append(localId)
                .append(", remoteId=")
                .append(remoteId)
                .append(", revision=")
                .append(revision)
                .append("]")
                .toString();
    }
}
