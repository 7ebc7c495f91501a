/*
 * Pushes REPLACE synchros for metadata to the server as delete calls, one request per synchro.
 * execute first attaches the local metadata of every document that is not local, then loads the
 * account's REPLACE synchros for the metadata type and resolves each one's target metadata to its
 * server uuid. Each resolved synchro is sent as a SyncTargetGuid through the deleter. A synchro is
 * marked sent through metadataSync only when its response has no errors; the rest stay pending for
 * a later run.
 */
package app.sync.response;

import app.sync2.SynchroComponents;
import app.cloud.sync3.SyncHandler;
import app.sync.model2.SyncDocumentBase;
import app.sync.model2.SyncMetadata;
import app.sync.model2.SyncTargetGuid;
import app.cloud.sync.json.SyncDeleter;
import app.cloud.response.CloudAPIResponse;
import app.sync.service.SyncManager;
import app.core.util.MultiValueMap;
import app.cache.store.MetadataDao;
import app.metadata.model.Metadata2;
import app.library.document.DocumentApi;
import app.document.service.GenericDocumentService2;
import app.document.service.WritableDocumentService;
import app.synchro.dao.SynchroDao;
import app.synchro.entity.Synchro;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Task to send metadata previously replaced, through a delete call
 */
public class SendReplacedMetadataTask<T extends DocumentApi, SyncT extends SyncDocumentBase<T>> extends SyncTaskWithListener {
    public final WritableDocumentService<T> documentService;
    public final SynchroType synchroType;
    public final SyncHandler<Metadata2, SyncMetadata> metadataSync;
    /**
     * Supplies the request, the URL builder and the list converter used for every delete call.
     */
    public final SyncDeleter deleter;

    public SendReplacedMetadataTask(SyncManager app, SynchroComponents<T, SyncT> services) {
        super(app, new RevisionResponseHandler(app));

        this.documentService = services.documentService;
        this.metadataSync = services.metadataSync;
        this.synchroType = services.metadataType;
        this.deleter = app.coverStore;
    }

    @Override
    public void execute() throws Exception {
        // Attach the local metadata of synchronized documents
        GenericDocumentService2 genericDocumentService = (GenericDocumentService2) documentService;
        List<DocumentApi> documents = (ArrayList<DocumentApi>) genericDocumentService.getAllDocuments();
        for (DocumentApi doc : documents) {
            if (doc.getSynchroState().notLocal()) {
                for (Metadata2 m : doc.getAllMetadata()) {
                    if (m.synchroState.local()) {
                        genericDocumentService.metadataDao.attachMetadata(doc, m);
                    }
                }
            }
        }

        // Search for all synchros with a replace action
        int accountUuid = this.accountUuid;
        final MetadataDao metadataDao = ((GenericDocumentService2) documentService).metadataDao;
        SynchroDao synchroDao = metadataDao.synchroDao;
        SynchroType metadataType = metadataDao.synchroType;
        // The query is limited to REPLACE and toActionMap only groups the result, so values() here
        // holds only REPLACE synchros.
        MultiValueMap<SynchroAction, Synchro> actionMap = synchroDao.toActionMap(
                synchroDao.findByTypeAndActions(metadataType, accountUuid, Collections.singleton(SynchroAction.REPLACE)));
        Collection<Synchro> updatedSynchros = actionMap.values();

        if (!updatedSynchros.isEmpty()) {
            // synchros and syncGuids are filled together, so index i of one always matches index i
            // of the other in the send loop.
            List<Synchro> synchros = new ArrayList<>();
            List<SyncTargetGuid> syncGuids = new ArrayList<>();

            for (Synchro synchro : updatedSynchros) {
                // The lookup uses the target (target_local_id, read into documentUuid), not localId. A synchro whose target is gone or
                // has no server uuid is skipped and stays pending.
                Metadata2 metadata = ((GenericDocumentService2) documentService).getMetadataById(synchro.documentUuid);
                if (metadata != null && metadata.uuid != null) {
                    synchros.add(synchro);
                    // The Integer uuid is unboxed only after the null check above.
                    int uuid = metadata.uuid;
                    // Carries the synchro id, the target's server uuid and the synchro's revision,
                    // type and action, which deleteRevision sends.
                    syncGuids.add(new SyncTargetGuid(synchro.id.intValue(), uuid, synchro.revision,
                            synchro.type, synchro.action));
                }
            }

            // Send all replaced metadata
            CloudAPIResponse response;
            for (int i = 0; i < syncGuids.size(); i++) {
                Synchro synchro = synchros.get(i);
                SyncTargetGuid guid = syncGuids.get(i);

                // Call deleteRevision to send the delete to the server, and set the link to synchronized if no errors
                response = deleter.deleteRevision(requestExecutor,
                        deleter.urlBuilder.updateSyncUrl(guid.type, syncStore.getVersion(this.accountUuid)), guid,
                        deleter.listConverter);
                // A null response or one with errors leaves the synchro untouched, so the next
                // execute picks it up again.
                if (response != null && !response.hasErrors()) {
                    metadataSync.sendSynchro(synchro);
                }
            }
        }
    }

    @Override
    public String getName() {
        return "SendReplacedMetadataTask[" + synchroType + ']';
    }
}
