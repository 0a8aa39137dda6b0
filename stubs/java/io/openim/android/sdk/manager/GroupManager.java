// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.manager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.openim.android.sdk.ImTransport;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;
import java.util.List;

public class GroupManager {
    private final ImTransport transport;

    public GroupManager(ImTransport transport) {
        this.transport = transport;
    }

    /**
     * In this stub the ids are posted through ImTransport, unlike the OpenIM SDK, whose managers
     * pass each request to its native core.
     */
    public void getGroupsInfo(OnBase<List<GroupInfo>> callback, List<String> groupIDs) {
        JsonObject body = new JsonObject();
        body.add("groupIDs", ImTransportJson.strings(groupIDs));
        transport.post("/group/info", body, new TypeToken<List<GroupInfo>>() {}.getType(), callback);
    }

    /** Joined groups whose name or id holds keyword. */
    public void searchGroups(OnBase<List<GroupInfo>> callback, String keyword) {
        JsonObject body = new JsonObject();
        body.addProperty("keyword", keyword);
        transport.post("/group/search", body, new TypeToken<List<GroupInfo>>() {}.getType(), callback);
    }
}
