/*
 * Cloud upload status of a file with numeric ids; from maps an id back to its status.
 */
package com.hw.cookie.synchro.model;

/**
 * Status of a file in the cloud.
 */
public enum CloudFileStatus {
    NONE(0), UPLOADING(1), PRESENT(2);

    public final int id;

    private CloudFileStatus(final int id) {
        this.id = id;
    }

    public static CloudFileStatus from(final int id) {
        for (final CloudFileStatus type : values()) {
            if (type.id == id)
                return type;
        }
        // Unknown ids, including negative ones, become NONE instead of throwing.
        return NONE;
    }

}
