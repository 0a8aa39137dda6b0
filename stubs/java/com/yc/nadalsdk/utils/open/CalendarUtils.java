/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.utils.open;

public final class CalendarUtils {
    /** Epoch seconds of now minus the given number of hours. */
    public static long getSeconds(int hoursBack) {
        return System.currentTimeMillis() / 1000L - hoursBack * 3600L;
    }
}
