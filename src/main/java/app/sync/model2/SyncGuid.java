/*
 * Immutable holder of a uuid with its SynchroType and SynchroAction, in the form GuidJsonConverter
 * writes and reads.
 */
package app.sync.model2;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import app.util.text.StringHelpers;

public class SyncGuid {


    public final int uuid;

    public final SynchroType type;

    public final SynchroAction action;

    public SyncGuid(int uuid, SynchroType type, SynchroAction action) {
        this.uuid = uuid;
        this.type = type;
        this.action = action;
    }

    @Override
    public String toString() {
        // The output shows uuid and type but leaves out action.
        StringBuilder out = StringHelpers.newBuilder("SyncGuid [uuid=");
        out.append(uuid);
        out.append(", type=").append(type);
        out.append("]");
        return out.toString();
    }
}
