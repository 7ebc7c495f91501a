package app.sync2;

/**
 * Callbacks for cloud account state changes; implementers receive only the event.
 */
public interface CloudAccountListener {
    /**
     * Called when the cloud account is activated.
     */
    void onActivateCloudAccount();

    /**
     * Called when the cloud account is disabled.
     */
    void onDisableCloudAccount();
}
