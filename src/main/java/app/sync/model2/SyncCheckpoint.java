/*
 * Holds a maximum USN value and a protocol pair, both fixed at construction.
 */
package app.sync.model2;

import java.util.Date;

public class SyncCheckpoint {
    public final int maxUsn;
    public final ProtocolPair syncApi;

    public SyncCheckpoint(Date configDate, int maxUsn, ProtocolPair protocol) {
        this.maxUsn = maxUsn;
        syncApi = protocol;
    }
}
