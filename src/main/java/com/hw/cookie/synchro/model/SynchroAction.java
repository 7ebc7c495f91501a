/*
 * Synchronisation actions with numeric ids, where each delete action also carries a delete mode
 * and whether it applies everywhere. Static helpers read those attributes and accept null, so
 * callers can pass the result of from directly.
 */
package com.hw.cookie.synchro.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum SynchroAction {
    NOP(0),
    UPDATE(1),
    REPLACE(2),
    DELETE_EVERYWHERE_WITHOUT_DEPS(3, DeleteMode.WITHOUT_DEPS, true),
    DELETE_EVERYWHERE_WITH_DEPS(4, DeleteMode.WITH_DEPS, true),
    DELETE_FROM_CLOUD_WITH_DEPS(5, DeleteMode.WITH_DEPS),
    UPLOAD(6),
    DELETE_FROM_CLOUD_WITHOUT_DEPS(7, DeleteMode.WITHOUT_DEPS),
    /**
     * DOWNLOAD's id is 100, not 8, so ids are not contiguous; lookups must scan rather than index.
     */
    DOWNLOAD(100);

    /**
     * Exactly the four actions built with a delete mode; isDelete relies on this list.
     */
    public static final List<SynchroAction> DELETE_ACTIONS = Arrays.asList(SynchroAction.DELETE_EVERYWHERE_WITH_DEPS,
            SynchroAction.DELETE_EVERYWHERE_WITHOUT_DEPS,
            SynchroAction.DELETE_FROM_CLOUD_WITH_DEPS,
            SynchroAction.DELETE_FROM_CLOUD_WITHOUT_DEPS);

    public static final List<SynchroAction> UPDATE_ACTIONS = Collections.singletonList(SynchroAction.UPDATE);

    public static SynchroAction from(final int id) {
        for (final SynchroAction type : values()) {
            if (type.id == id)
                return type;
        }
        // Unknown ids give null rather than NOP.
        return null;
    }

    public static List<SynchroAction> getDeleteActions() {
        return DELETE_ACTIONS;
    }

    /**
     * Null or any action without a delete mode yields WITHOUT_DEPS; for example UPLOAD gives
     * WITHOUT_DEPS and DELETE_FROM_CLOUD_WITH_DEPS gives WITH_DEPS.
     */
    public static DeleteMode getDeleteMode(final SynchroAction synchroAction) {
        if (synchroAction != null && synchroAction.deleteMode != null)
            return synchroAction.deleteMode;
        return DeleteMode.WITHOUT_DEPS;
    }

    public static List<SynchroAction> getUpdateActions() {
        return UPDATE_ACTIONS;
    }

    /**
     * True only for DELETE_EVERYWHERE_WITHOUT_DEPS and DELETE_EVERYWHERE_WITH_DEPS; null gives
     * false.
     */
    public static boolean isDeleteEverywhere(final SynchroAction synchroAction) {
        return synchroAction != null && synchroAction.deleteEverywhere;
    }

    public final int id;
    private final DeleteMode deleteMode;
    private final boolean deleteEverywhere;

    /**
     * Non-delete actions: no delete mode and not applied everywhere.
     */
    private SynchroAction(final int id) {
        this(id, null, false);
    }

    private SynchroAction(final int id, final DeleteMode deleteMode) {
        this(id, deleteMode, false);
    }

    private SynchroAction(final int id, final DeleteMode deleteMode, final boolean deleteEverywhere) {
        this.id = id;
        this.deleteMode = deleteMode;
        this.deleteEverywhere = deleteEverywhere;
    }

    /**
     * Whether this action is delete or not
     *
     * @return true if this action is one of the delete actions
     */
    public boolean isDelete() {
        return DELETE_ACTIONS.contains(this);
    }
}
