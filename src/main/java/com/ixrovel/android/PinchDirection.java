package com.ixrovel.android;

/**
 * Direction of a two-finger pinch on the reader page. The order matters:
 * ReaderPreferenceManager.pinchAction maps ordinal 0 to a smaller font and 1 to a larger one.
 */
public enum PinchDirection {
    PINCH_IN,
    PINCH_OUT;

    /** A scale factor below 1 means the fingers moved together (pinch in). */
    public static PinchDirection fromScaleFactor(float scaleFactor) {
        return scaleFactor < 1.0f ? PINCH_IN : PINCH_OUT;
    }
}
