package com.ixrovel.android.cloud.services;

/**
 * The things BackgroundSyncService can synchronise. Ordinals travel in the start intents, so the
 * order is fixed.
 */
public enum SyncServiceType {
    BOOKARI_CLOUD,
    PREFERENCES,
    SHELVES,
    DRM_STORE
}
