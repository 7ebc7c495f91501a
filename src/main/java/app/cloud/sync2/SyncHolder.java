/*
 * Holds one cloud service instance, set at construction, for shared access.
 */
package app.cloud.sync2;

public final class SyncHolder {
    public final AppCloudService service;

    public SyncHolder(AppCloudService cloudService) {
        this.service = cloudService;
    }
}
