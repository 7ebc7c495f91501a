/*
 * Synchronisation states with ids 0 to 4. A static array indexed by id gives constant-time lookup
 * in from, and helpers classify states as local, remote or pending.
 */
package com.hw.cookie.synchro.model;

/**
 * All value about the synchronisation progress state.
 *
 */
public enum SynchroState {
    LOCAL(0),
    REMOTE(1),
    SYNC(2),
    PENDING_SYNC(3),
    REMOTE_PENDING_SYNC(4);

    /**
     * Filled in the static block; each state sits at the index equal to its id, which requires ids
     * to stay unique and contiguous from 0.
     */
    private static final SynchroState[] values;

    public static SynchroState from(final int id) {
        // Out-of-range ids give null.
        if (id >= 0 && id < values.length)
            return values[id];
        return null;
    }

    static {
        values();
        values = new SynchroState[SynchroState.values().length];
        for (final SynchroState state : values()) {
            values[state.id] = state;
        }
    }

    public final int id;

    SynchroState(final int id) {
        this.id = id;
    }

    /**
     * REMOTE becomes REMOTE_PENDING_SYNC and SYNC becomes PENDING_SYNC; LOCAL and states that are
     * already pending stay unchanged.
     */
    public SynchroState getPendingSynchroState() {
        switch (this) {
            case REMOTE:
                return REMOTE_PENDING_SYNC;
            case SYNC:
                return PENDING_SYNC;
            default:
                return this;
        }
    }

    public boolean isFileRemote() {
        return this == REMOTE || this == REMOTE_PENDING_SYNC;
    }

    public boolean local() {
        return this == LOCAL;
    }

    public boolean notLocal() {
        return this != LOCAL;
    }

    public boolean notPendingState() {
        return !pendingState();
    }

    public boolean pendingState() {
        return this == PENDING_SYNC || this == REMOTE_PENDING_SYNC;
    }


}
