/*
 * Executable task that passes each cached metadata entry of every type returned by
 * TypeMetadata.allowOrphans through the metadata DAO's syncMetadata.
 */
package app.document.service;

import app.cache.store.MetadataDao;
import app.metadata.model.Metadata2;
import app.query.Executable;

import com.hw.cookie.document.metadata.TypeMetadata;

import java.util.ArrayList;

public final class CleanOrphansTask implements Executable {

    private final GenericDocumentService2 genericDocumentService2;

    public CleanOrphansTask(final GenericDocumentService2 genericDocumentService2) {
        this.genericDocumentService2 = genericDocumentService2;
    }

    @Override
    public final void execute() {
        cleanOrphans(genericDocumentService2);
    }

    private void cleanOrphans(final GenericDocumentService2 service) {
        for (TypeMetadata typeMetadata : TypeMetadata.allowOrphans()) {
            MetadataDao metadataDao = service.metadataDao;
            // Iterating a copy keeps the loop independent of any change syncMetadata makes to the
            // cached per-type collection while it is walked.
            for (Metadata2 meta : new ArrayList<>(metadataDao.metadataCache.metadataByType.get(typeMetadata))) {
                service.metadataDao.syncMetadata(meta);
            }
        }
    }
}
