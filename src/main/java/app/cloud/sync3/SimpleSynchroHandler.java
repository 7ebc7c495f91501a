/*
 * A SyncTarget for one configurable SynchroType that handles incoming actions by uuid alone, with
 * no entity mapping.
 */
package app.cloud.sync3;

import app.sync2.SyncTarget;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

public class SimpleSynchroHandler implements SyncTarget {

    public final WritableDocumentService<?> metadataService;
    public final SynchroType synchroType;

    public SimpleSynchroHandler(WritableDocumentService<?> metadataService, SynchroType synchroType) {
        this.metadataService = metadataService;
        this.synchroType = synchroType;
    }

    @Override
    public SynchroType getSynchroType() {
        return synchroType;
    }

    /**
     * Every action, whatever its kind, leads to applyLinkByUuid on the uuid. The action value is
     * not passed on.
     */
    @Override
    public void applyAction(int uuid, SynchroAction synchroAction) {
        ((GenericDocumentService2<?>) metadataService).applyLinkByUuid(uuid);
    }
}
