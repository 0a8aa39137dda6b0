// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.utils;

import java.util.UUID;

public final class ParamsUtil {
    private ParamsUtil() {}

    /** A fresh id that tags one request in the server's logs. */
    public static String buildOperationID() {
        return UUID.randomUUID().toString();
    }
}
