package app.synchro.dao;

import androidx.annotation.NonNull;

import app.core.util.MultiValueMap;
import app.database.ColumnCursor;
import app.database.SqliteTemplate;
import app.query.Filter2;
import app.query.GeneratedKeys;
import app.query.RowMapper;
import app.synchro.entity.Revision;
import app.synchro.entity.Synchro;
import app.synchro.entity.SynchroEntity;

import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroType;

import codec.NoteCodec;

import java.util.Collection;
import java.util.List;

/**
 * CRUD operation for {@link Synchro} entity
 */
public class SynchroDao {

    /**
     * Every query casts this to SqliteTemplate, so it must be one.
     */
    public final Filter2 database;

    public SynchroDao(final Filter2 database) {
        this.database = database;
    }

    /**
     * Update or drop the entity's own synchro record, then switch the REPLACE records
     * targeting the entity to DELETE_EVERYWHERE_WITH_DEPS.
     */
    public void markDeleted(SynchroEntity synchroEntity, SynchroType synchroType,
                            SynchroAction synchroAction) {
        // With a uuid, the record is upserted with the delete action; that still only happens for
        // non-local entities. Without a uuid but with an id, the record is dropped. With neither,
        // it is left alone.
        if (synchroEntity.hasUuid()) {
            upsert(synchroEntity, synchroType, synchroAction);
        } else if (synchroEntity.getId() != null) {
            deleteByLocalId(synchroEntity, synchroType);
        }
        // With a null id, target_local_id = NULL matches no row in SQL, so nothing is switched.
        String sql = "UPDATE synchro SET action = ?1 WHERE type = ?2 AND target_local_id = ?3 " +
                "AND action = ?4";
        ((SqliteTemplate) database).executeUpdate("synchro", sql, SynchroAction.DELETE_EVERYWHERE_WITH_DEPS.id, synchroType.id,
                synchroEntity.getId(), SynchroAction.REPLACE.id);
    }

    /**
     * Mark the entity as deleted everywhere.
     *
     * @param synchroType the type of the entity the synchro refers to.
     * @param withDeps    if true then will be marked as DELETE_EVERYWHERE_WITH_DEPS, DELETE_EVERYWHERE_WITHOUT_DEPS otherwise
     */
    public void deleteEverywhere(SynchroEntity entity, SynchroType synchroType, boolean withDeps) {
        // Picks which delete action markDeleted records.
        SynchroAction action = withDeps ? SynchroAction.DELETE_EVERYWHERE_WITH_DEPS : SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS
                ;
        markDeleted(entity, synchroType, action);
    }

    /**
     * Create a new synchro record
     *
     * @param synchroEntity the entity to store
     * @param synchroType   the type of the entity the synchro refers to.
     * @param action        the synchronization action
     */
    public final void insertSynchro(SynchroEntity synchroEntity, SynchroType synchroType,
                                    SynchroAction action) {
        // getId() is unboxed, so the entity must have an id or a NullPointerException is thrown.
        int entityId = synchroEntity.getId();
        Integer accountUuid = synchroEntity.getAccountUuid();
        // shouldStop() supplies the uuid. null is stored as 0.
        Integer entityUuid = synchroEntity.shouldStop();
        if (entityUuid == null) {
            entityUuid = 0;
        }
        int entityRevision = synchroEntity.getRevision().value;

        String sql = "INSERT INTO synchro ("
                + "uuid, owner_uuid, local_id, target_local_id, type, revision, action"
                + ")  VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7)";
        GeneratedKeys keys = new GeneratedKeys();
        ((SqliteTemplate) database).updateWithKey("synchro", sql, keys, entityUuid, accountUuid, entityId, 0,
                synchroType.id, entityRevision, action.id);
        if (keys.getKey() != null) {
            int idSynchro = keys.getKey().intValue();
        }
    }

    /**
     * Return the list of synchro that have specified actions.
     *
     * @param synchroType type of the synchro record
     * @param accountUuid the owner uuid of the synchro records
     * @param actions     list of actions
     * @return a collection of Synchro record
     */
    public final List<Synchro> findByTypeAndActions(SynchroType synchroType, int accountUuid, Collection<SynchroAction> actions) {
        // Action placeholders start at ?3, after type and owner.
        String sql = NoteCodec.withPlaceholders("SELECT id, uuid, owner_uuid, local_id,target_local_id, type, revision, action FROM synchro"
                + " WHERE type = ?1 AND owner_uuid = ?2 AND action IN( ", actions.size(), 3);

        // Two actions give {type.id, accountUuid, a1.id, a2.id}.
        Integer[] args = new Integer[actions.size() + 2];

        args[0] = synchroType.id;
        args[1] = accountUuid;
        int i = 2;
        for (SynchroAction action : actions) {
            args[i] = action.id;
            i++;
        }
        return ((SqliteTemplate) database).queryForList(sql, new SynchroRowMapper(), args);
    }

    /**
     * Return the synchro records that have a delete action
     *
     * @param accountUuid collect only the synchro related to the relevant account.
     * @return a collection of Synchro
     */
    public MultiValueMap<SynchroAction, Synchro> findDeletes(SynchroType synchroType, int accountUuid) {
        List<Synchro> delList = findByTypeAndActions(synchroType, accountUuid, SynchroAction.getDeleteActions());
        return toActionMap(delList);
    }

    /**
     * Find the synchro record corresponding to the entity that have the specific id.
     *
     * @param objectId    id of the entity.
     * @param synchroType type of the entity
     * @return a Synchro or null if nothing match the id
     */
    public Synchro findByLocalId(int objectId, SynchroType synchroType) {
        // Looks up by the (local_id, type) pair.
        String sql = "SELECT id, uuid, owner_uuid, local_id,target_local_id, type, revision, action FROM synchro"
                + "  WHERE local_id = ?1 AND type = ?2 ";
        return ((SqliteTemplate) database).queryForObject2(sql, new SynchroRowMapper(), objectId, synchroType.id);
    }

    /**
     * @param synchroType type of the synchro record
     * @param accountUuid the ACCOUNT_UUID (related account id)
     * @return a collection of Synchro record associated with the SynchroAction action.
     */
    public MultiValueMap<SynchroAction, Synchro> findUpdates(SynchroType synchroType, int accountUuid) {
        List<Synchro> updList = findByTypeAndActions(synchroType, accountUuid, SynchroAction.getUpdateActions());
        return toActionMap(updList);
    }

    /**
     * Store the synchro list by Action
     *
     * @param syncChanges the synchro list to transform
     * @return the map of Synchro by action
     */
    @NonNull
    public final MultiValueMap<SynchroAction, Synchro> toActionMap(final List<Synchro> syncChanges) {
        // Rows whose action is null are dropped.
        MultiValueMap<SynchroAction, Synchro> actionSynchroMap = MultiValueMap.create(SynchroAction.class);
        for (final Synchro synchro : syncChanges) {
            SynchroAction action = synchro.action;
            if (action != null) {
                actionSynchroMap.put(action, synchro);
            }
        }
        return actionSynchroMap;
    }

    /**
     * Create the synchro record if the entity's synchro state is not local.
     *
     * @param synchroEntity the entity to synchronize
     * @param synchroType   the type of the entity the synchro refers to.
     * @param action        the synchronization action to save
     */
    public void insertIfNotLocal(SynchroEntity synchroEntity, SynchroType synchroType, SynchroAction action) {
        if (synchroEntity.getSynchroState().notLocal()) {
            insertSynchro(synchroEntity, synchroType, action);
        }
    }

    /**
     * Update an existing synchro record
     *
     * @param synchro the synchro record
     */
    public void updateSynchro(Synchro synchro) {
        // documentId is written to owner_uuid and documentUuid to target_local_id, matching
        // SynchroRowMapper.
        String sql = "UPDATE synchro"
                + " SET uuid = ?1, owner_uuid = ?2, target_local_id = ?3, revision = ?4, action = ?5 WHERE id = ?6";
        ((SqliteTemplate) database).executeUpdate("synchro", sql, synchro.uuid, synchro.documentId,
                synchro.documentUuid, synchro.revision, synchro.action.id, synchro.id);
    }

    /**
     * If the entity is related to a specific synchro (with the same entity id and same synchroType) update it,
     * otherwise create a new synchro record for this pair of entity/synchroType
     *
     * @param synchroEntity is an entity that can be synchronized in the cloud
     * @param synchroType   the type of the entity the synchro refers to.
     * @param action        the synchronization action
     */

    public void upsert(SynchroEntity synchroEntity, SynchroType synchroType, SynchroAction action) {
        // Local entities and entities without an id never get or change a record.
        if (synchroEntity.getSynchroState().notLocal() && synchroEntity.getId() != null) {
            Synchro existingSynchro = findByLocalId(synchroEntity.getId(), synchroType);

            if (existingSynchro == null) {
                insertSynchro(synchroEntity, synchroType, action);
            } else {
                Integer entityId = synchroEntity.shouldStop();
                int rev;
                boolean noChange;
                final Revision entityRevision = synchroEntity.getRevision();
                rev = entityRevision.value;
                // Only uuid, revision and action are compared. Owner and target fields keep their
                // stored values.
                noChange = (NoteCodec.areEqual(existingSynchro.uuid, entityId)
                        && existingSynchro.revision == rev
                        && existingSynchro.action == action);
                // Skips the write when nothing changed.
                if (!noChange) {
                    existingSynchro.uuid = entityId;
                    existingSynchro.revision = rev;
                    existingSynchro.action = action;
                    updateSynchro(existingSynchro);
                }
            }
        }
    }


    /**
     * Delete a synchro record by its id field.
     */
    public void deleteById(Synchro existingSynchro) {
        String sqlDelete = "DELETE FROM synchro WHERE id = ?1";
        ((SqliteTemplate) database).update("synchro", sqlDelete, existingSynchro.id);
    }

    /**
     * Delete a synchro record by objectId and synchroType.
     */
    public void deleteByLocalId(SynchroEntity entity, SynchroType type) {
        // Unboxed, so the entity must have an id.
        int objectId = entity.getId();
        String sqlDelete = "DELETE FROM synchro WHERE local_id = ?1 and type = ?2";
        ((SqliteTemplate) database).update("synchro", sqlDelete, objectId, type.id);
    }

    /**
     * Delete all synchro record with this type.
     */
    public void deleteByType(SynchroType synchroType) {
        // Removes records of every owner.
        String sqlDelete = "DELETE FROM synchro WHERE type = ?1";
        ((SqliteTemplate) database).update("synchro", sqlDelete, synchroType.id);
    }

    /**
     * Create a synchro record from a resultSet
     */
    public class SynchroRowMapper implements RowMapper<Synchro> {
        @Override
        public Synchro map(ColumnCursor dr) throws Exception {
            Synchro synchro = new Synchro();
            synchro.id = dr.getInt("id");
            synchro.uuid = dr.getInt("uuid");
            // owner_uuid is stored in documentId.
            synchro.documentId = dr.getInt("owner_uuid");
            synchro.localId = dr.getInt("local_id");
            // target_local_id is stored in documentUuid.
            synchro.documentUuid = dr.getInt("target_local_id");
            synchro.type = SynchroType.from(dr.getInt("type"));
            synchro.action = SynchroAction.from(dr.getInt("action"));
            synchro.revision = dr.getInt("revision");
            return synchro;
        }
    }

}
