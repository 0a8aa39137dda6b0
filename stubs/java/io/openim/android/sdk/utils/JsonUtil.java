// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.utils;

import com.google.gson.Gson;
import java.lang.reflect.Type;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {}

    public static String toString(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T toObj(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
