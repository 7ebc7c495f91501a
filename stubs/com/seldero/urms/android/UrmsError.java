package com.seldero.urms.android;

// Stand-in for the URMS (Marlin) SDK, which cannot be had here. The DRM engine is not rebuilt:
// tasks that need the URMS server fail with UrmsError type 2; the profile store works in memory.

public class UrmsError {
    /** Error type answered by the tasks that need the URMS server (not reached here). */
    public static final int NOT_INITIALIZED = 2;
    /** Error type of a task whose work failed (e.g. an unknown profile). */
    public static final int FAILED = 1;

    private final int errorType;
    private final String errorCode;
    private final String api;

    public UrmsError(int errorType, String errorCode, String api) {
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.api = api;
    }

    public static UrmsError notAvailable(String api) {
        return new UrmsError(NOT_INITIALIZED, "URMS-002", api);
    }

    public boolean isError() {
        return errorType != 0;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getApi() {
        return api;
    }

    @Override
    public String toString() {
        return "UrmsError{api=" + api + ", errorType=" + errorType + ", errorCode=" + errorCode + "}";
    }
}
