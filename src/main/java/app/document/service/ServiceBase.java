/*
 * Base for services that look up entities by id or uuid. getIdForUuid maps a uuid to the local id
 * through findByUuid and returns null when nothing matches.
 */
package app.document.service;

import app.synchro.entity.SynchroEntity;

public abstract class ServiceBase<T extends SynchroEntity> {

    public abstract T findById(Integer id);

    public abstract T findByUuid(Integer uuid);

    public Integer getIdForUuid(Integer uuid) {
        SynchroEntity entity = findByUuid(uuid);
        if (entity == null) {
            return null;
        }
        return entity.getId();
    }
}
