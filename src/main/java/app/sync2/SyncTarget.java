/*
 * Declares a target that applies a SynchroAction to a remote id and reports its SynchroType.
 */
package app.sync2;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public interface SyncTarget {
    void applyAction(int remoteId, SynchroAction action);

    SynchroType getSynchroType();
}
