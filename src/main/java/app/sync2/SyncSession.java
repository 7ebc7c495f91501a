/*
 * Pairs a SyncManager with the CloudService read from its paths field at construction.
 */
package app.sync2;

import app.cloud.client.CloudService;
import app.sync.service.SyncManager;

public class SyncSession {

    public final SyncManager environment;
    public final CloudService repository;

    public SyncSession(SyncManager context) {
        this.environment = context;
        this.repository = context.paths;
    }
}
