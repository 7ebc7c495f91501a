package app.sync.tasks;

import app.sync.service.SyncManager;

/**
 * A class that hosts a context only
 */
public class ContextHolder {

    /**
     * Set once at construction and never replaced.
     */
    public final SyncManager context;

    public ContextHolder(SyncManager context) {
        this.context = context;
    }
}
