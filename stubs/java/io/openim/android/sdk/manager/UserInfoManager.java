// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.manager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.openim.android.sdk.ImTransport;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnUserListener;
import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.models.UsersOnlineStatus;
import java.lang.reflect.Type;
import java.util.List;

public class UserInfoManager {
    private static final Type STATUS_LIST = new TypeToken<List<UsersOnlineStatus>>() {}.getType();
    private final ImTransport transport;

    public UserInfoManager(ImTransport transport) {
        this.transport = transport;
    }

    public void setOnUserListener(OnUserListener listener) {
        transport.setUserListener(listener);
    }

    /** Public profiles (nickname, face URL) of the given users. */
    public void getUsersInfo(OnBase<List<UserInfo>> callback, List<String> userIDs) {
        JsonObject body = new JsonObject();
        body.add("userIDs", ImTransportJson.strings(userIDs));
        transport.post("/user/public_info", body, new TypeToken<List<UserInfo>>() {}.getType(), callback);
    }

    /** Current status of the users (status 1 online, 0 offline), without subscribing. */
    public void getUserStatus(OnBase<List<UsersOnlineStatus>> callback, List<String> userIDs) {
        // Each request here is posted as JSON to a path through ImTransport, unlike the OpenIM
        // SDK, which hands it to its native core.
        JsonObject body = new JsonObject();
        body.add("userIDs", ImTransportJson.strings(userIDs));
        transport.post("/user/status", body, STATUS_LIST, callback);
    }

    /** Current status of the users; later changes arrive as "userStatus" pushes. */
    public void subscribeUsersOnlineStatus(OnBase<List<UsersOnlineStatus>> callback, List<String> userIDs) {
        JsonObject body = new JsonObject();
        body.add("userIDs", ImTransportJson.strings(userIDs));
        transport.post("/user/subscribe_status", body, STATUS_LIST, callback);
    }

    public void unsubscribeUsersOnlineStatus(OnBase<String> callback, List<String> userIDs) {
        JsonObject body = new JsonObject();
        body.add("userIDs", ImTransportJson.strings(userIDs));
        transport.post("/user/unsubscribe_status", body, String.class, callback);
    }
}
