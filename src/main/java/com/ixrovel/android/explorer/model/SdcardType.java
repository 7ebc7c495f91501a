package com.ixrovel.android.explorer.model;

/**
 * Kind of a storage volume: the device's own (primary) storage, a removable card, or another
 * mounted volume.
 */
public enum SdcardType {
    DEFAULT,
    REMOVABLE,
    OTHER
}
