package com.ixrovel.android.library.model;

/**
 * Who asked for a collection or filter: the user (a tap) or the app itself (restore, refresh).
 */
public enum Origin {
    FROM_USER,
    FROM_SYSTEM
}
