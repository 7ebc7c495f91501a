/*
 * Runs as an Executable, for example through SyncDaoBase.submit. It converts each Metadata2 in the
 * collection with the dao's convertEntity and appends the results, in iteration order, to the list
 * the caller passed in.
 */
package app.cache.store;

import app.metadata.model.Metadata2;
import app.query.Executable;

import java.util.Collection;
import java.util.List;

public final class ConvertEntitiesJob implements Executable {
    public final MetadataDao context;
    /**
     * Every element is cast to Metadata2 in execute, so an element of another type throws
     * ClassCastException there.
     */
    public final Collection entities;
    public final List targets;

    public ConvertEntitiesJob(MetadataDao dao, Collection collection, List list) {
        this.context = dao;
        this.entities = collection;
        this.targets = list;
    }

    @Override
    public final void execute() {
        for (Metadata2 metadata : (Collection<Metadata2>) this.entities) {
            this.targets.add(this.context.convertEntity(metadata));
        }
    }
}
