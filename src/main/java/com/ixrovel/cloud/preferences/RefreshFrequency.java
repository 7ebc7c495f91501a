package com.ixrovel.cloud.preferences;

/**
 * Choices of the automatic sync preference (syncAuto). frequency is the stored value, in minutes.
 */
public enum RefreshFrequency {
    Never("0"),
    Every15Min("15"),
    Every30Min("30"),
    EveryHour("60"),
    Every6Hours("360"),
    EveryDay("1440");

    public final String frequency;
    public final long milliseconds;

    RefreshFrequency(final String frequency) {
        this.frequency = frequency;
        this.milliseconds = Long.parseLong(frequency) * 60L * 1000L;
    }

    /**
     * An unknown or null value gives Every30Min, the default.
     */
    public static RefreshFrequency from(final String frequency) {
        for (final RefreshFrequency value : values()) {
            if (value.frequency.equals(frequency))
                return value;
        }
        return Every30Min;
    }
}
