/*
 * Lists DRM schemes, each with a stored id, whether its content is encrypted and whether it has a
 * DRM login dialog; from maps unknown ids to UNKNOWN.
 */
package com.hw.cookie.drm;

public enum DRM {
    UNKNOWN(0, false, false),
    NONE(1, false, false),
    ADOBE(2, true, true),
    URMS(3, true, true),
    LCP(4, true, false);

    public final int id;
    public final boolean encrypted;
    public final boolean hasDrmLoginDialog;

    private DRM(final int id, final boolean encrypted, final boolean hasDrmLoginDialog) {
        this.id = id;
        this.encrypted = encrypted;
        this.hasDrmLoginDialog = hasDrmLoginDialog;
    }

    public static DRM from(int id) {
        for (DRM drm : values()) {
            if (drm.id == id) {
                return drm;
            }
        }
        return UNKNOWN;
    }

    /**
     * True for ADOBE, URMS and LCP, and false for UNKNOWN and NONE.
     */
    public boolean supportedDRM() {
        return this != UNKNOWN && this != NONE;
    }
}
