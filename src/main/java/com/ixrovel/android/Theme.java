package com.ixrovel.android;

/**
 * The display themes of the app.
 */
public enum Theme {
    LIGHT,
    DARK
}
