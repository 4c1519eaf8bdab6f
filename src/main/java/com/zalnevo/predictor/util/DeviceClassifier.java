package com.zalnevo.predictor.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sorts the device into a performance level by its total memory: 0 low end (under 2 GB), 1 middle
 * (under 4 GB), 2 high end; -1 when the memory can't be read.
 */
public class DeviceClassifier {

    private static final long GB = 1024L * 1024L * 1024L;

    public static int getDeviceLevel(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return -1;
        }
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.totalMem <= 0) {
            return -1;
        }
        if (memoryInfo.totalMem < 2 * GB) {
            return 0;
        }
        return memoryInfo.totalMem < 4 * GB ? 1 : 2;
    }
}
