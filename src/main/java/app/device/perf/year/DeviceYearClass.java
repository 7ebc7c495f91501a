package app.device.perf.year;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Rates the device by the year a phone with its memory and processor count would have been high
 * end, to decide whether costly drawing (hardware layers) is worth it. Computed once and cached
 * in cachedYear by the caller.
 */
public final class DeviceYearClass {
    public static volatile Integer cachedYear;

    private DeviceYearClass() {
    }

    public static Integer compute(Context context) {
        long totalMemory = 0;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemory = memoryInfo.totalMem;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        long mb = totalMemory / (1024L * 1024L);
        int byMemory = mb <= 768 ? 2010 : mb <= 1024 ? 2011 : mb <= 1536 ? 2012 : mb <= 2048 ? 2013 : mb <= 3072 ? 2014 : 2015;
        int byCores = cores <= 1 ? 2010 : cores <= 2 ? 2012 : cores <= 4 ? 2013 : 2015;
        return Math.min(byMemory, byCores);
    }
}
