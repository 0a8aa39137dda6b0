// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.manager;

import com.google.gson.JsonArray;
import java.util.Collection;

final class ImTransportJson {
    private ImTransportJson() {}

    static JsonArray strings(Collection<String> values) {
        JsonArray array = new JsonArray();
        if (values != null) {
            for (String v : values) array.add(v);
        }
        return array;
    }
}
