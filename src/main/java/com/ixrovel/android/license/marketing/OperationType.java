package com.ixrovel.android.license.marketing;

/**
 * The kinds of marketing operation the licence server can announce ("operationType" of each
 * operation, compared without regard to case).
 */
public enum OperationType {
    /** A message announcing the new name of the app, shown once in a popup. */
    NEW_APP_NAME,
    /** A trial of the premium features. */
    PREMIUM_TRIAL;

    public boolean match(String operationType) {
        return operationType != null && name().equalsIgnoreCase(operationType);
    }
}
