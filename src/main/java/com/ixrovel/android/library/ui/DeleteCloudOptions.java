package com.ixrovel.android.library.ui;

/**
 * What deleting synchronised documents does in the cloud. The order counts: the removal task
 * picks the synchro action by position.
 */
public enum DeleteCloudOptions {
    /** Keep them in the cloud, remove them from this device. */
    ARCHIVE,
    /** Remove them from the cloud only. */
    REMOVE_FROM_CLOUD,
    /** Remove them from the cloud and from every device. */
    REMOVE_FROM_EVERYWHERE
}
