/*
 * The four render modes formed by the day/night and colour/monochrome choices.
 */
package com.hw.cookie.ebookreader.model;

public enum RenderMode {
    DAY_COLOR(0), DAY_MONO(1), NIGHT_COLOR(2), NIGHT_MONO(3);

    private static final String TAG = "RenderMode";

    public final int id;

    RenderMode(int id) {
        this.id = id;
    }

    /**
     * Night mode is decided first, then monochrome picks the variant; for example, (false, true)
     * yields DAY_MONO.
     */
    public static RenderMode get(boolean nightMode, boolean monochrome) {
        if (nightMode) {
            return monochrome ? NIGHT_MONO : NIGHT_COLOR;
        }
        RenderMode renderMode = monochrome ? DAY_MONO : DAY_COLOR;
        String message = "renderMode: " + renderMode;
        return renderMode;
    }
}
