/*
 * Turns a native fulfillment progress code into a stage: 0 gives DOWNLOAD, 1 gives WRITE_FILE, and
 * any other value throws IllegalArgumentException.
 */
package com.hw.cookie.drm;

public enum DrmFulfillmentProgress {
    DOWNLOAD,
    WRITE_FILE;

    public static DrmFulfillmentProgress from(final int nativeProgress) {
        switch (nativeProgress) {
            case 0:
                return DOWNLOAD;
            case 1:
                return WRITE_FILE;
            default:
                throw new IllegalArgumentException("Invalid AdobeDRM progress type " + nativeProgress);
        }
    }
}
