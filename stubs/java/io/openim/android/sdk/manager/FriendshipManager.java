// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.manager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.openim.android.sdk.ImTransport;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.FriendInfo;
import io.openim.android.sdk.models.FriendshipInfo;
import java.util.List;

public class FriendshipManager {
    private final ImTransport transport;

    public FriendshipManager(ImTransport transport) {
        this.transport = transport;
    }

    /** One entry per user: result 1 when the user is the logged-in user's friend, else 0. */
    public void checkFriend(OnBase<List<FriendshipInfo>> callback, List<String> userIDs) {
        JsonObject body = new JsonObject();
        body.add("userIDs", ImTransportJson.strings(userIDs));
        transport.post("/friend/check", body, new TypeToken<List<FriendshipInfo>>() {}.getType(), callback);
    }

    /** Friends whose nickname, remark or user id holds keyword. */
    public void searchFriends(OnBase<List<FriendInfo>> callback, String keyword) {
        JsonObject body = new JsonObject();
        body.addProperty("keyword", keyword);
        transport.post("/friend/search", body, new TypeToken<List<FriendInfo>>() {}.getType(), callback);
    }
}
