/*
 * Checked exception that carries the DRM error type and the DRM scheme it came from; its message
 * is the error type's toString.
 */
package com.hw.cookie.drm;

import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;

public class DRMException extends Exception {
    private static final long serialVersionUID = 1L;
    public final DRMErrorType error;
    public final DRM drm;

    public DRMException(final Throwable cause, final DRMErrorType error, final DRM drm) {
        // error must be non-null, because its toString is called to build the message.
        super(error.toString(), cause);
        this.error = error;
        this.drm = drm;
    }

    public DRMException(final DRMErrorType error, final DRM drm) {
        super(error.toString());
        this.error = error;
        this.drm = drm;
    }

    public DRM getDrm() {
        return drm;
    }

    public DRMErrorType getError() {
        return error;
    }
}
