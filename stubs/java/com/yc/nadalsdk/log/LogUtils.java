/* Stand-in for the UTE watch SDK (com.yc.nadalsdk), which no registry serves: no watch is present. */
package com.yc.nadalsdk.log;

public final class LogUtils {
    public static boolean logEnable;
    public static boolean printEnable;

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void setPrintEnable(boolean enable) {
        printEnable = enable;
    }
}
