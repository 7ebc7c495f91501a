package com.ixrovel.utils;

/**
 * Whether imported books get their cover saved: always, never, or after asking (stored by name
 * in the "saveCovers" preference).
 */
public enum ImportCoverScheduleStrategy {
    ALWAYS,
    NEVER,
    ON_DEMAND
}
