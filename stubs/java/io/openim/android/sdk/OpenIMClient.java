// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk;

import android.app.Application;
import com.google.gson.JsonObject;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnCustomBusinessListener;
import io.openim.android.sdk.manager.ConversationManager;
import io.openim.android.sdk.manager.FriendshipManager;
import io.openim.android.sdk.manager.GroupManager;
import io.openim.android.sdk.manager.MessageManager;
import io.openim.android.sdk.manager.UserInfoManager;

/** The SDK's entry point: one client per process, talking to the IM server set by initSDK. */
public final class OpenIMClient {
    private static final OpenIMClient INSTANCE = new OpenIMClient();

    /**
     * In this stub, every manager call goes through this one transport to the server's HTTP API.
     * The OpenIM SDK instead passes calls to its native core, which keeps a local database of
     * messages and conversations.
     */
    private final ImTransport transport = new ImTransport();
    public final MessageManager messageManager = new MessageManager(transport);
    public final ConversationManager conversationManager = new ConversationManager(transport);
    public final FriendshipManager friendshipManager = new FriendshipManager(transport);
    public final GroupManager groupManager = new GroupManager(transport);
    public final UserInfoManager userInfoManager = new UserInfoManager(transport);

    private OpenIMClient() {}

    public static OpenIMClient getInstance() {
        return INSTANCE;
    }

    /** Package-level access for the core bindings (open_im_sdk). */
    public ImTransport transport() {
        return transport;
    }

    /** Points the client at the IM server's HTTP API and WebSocket addresses. */
    public boolean initSDK(Application app, String apiAddr, String wsAddr, OnConnListener listener) {
        if (apiAddr == null || apiAddr.trim().isEmpty()) return false;
        transport.apiAddr = apiAddr.trim();
        transport.wsAddr = wsAddr == null || wsAddr.trim().isEmpty() ? null : wsAddr.trim();
        transport.connListener = listener;
        return true;
    }

    /** Checks the token with the server, then opens the push socket. */
    public void login(OnBase<String> callback, String userID, String token) {
        JsonObject body = new JsonObject();
        body.addProperty("userID", userID);
        body.addProperty("platformID", ImTransport.PLATFORM_ANDROID);
        transport.closeSocket();
        transport.userID = null;
        transport.token = token;
        transport.post("/client/login", body, String.class, new OnBase<String>() {
            @Override
            public void onSuccess(String data) {
                transport.userID = userID;
                transport.openSocket();
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                transport.token = null;
                callback.onError(code, error);
            }
        }, false);
    }

    public void logout(OnBase<String> callback) {
        if (!transport.isLoggedIn()) {
            callback.onSuccess("");
            return;
        }
        transport.post("/client/logout", null, String.class, callback);
        transport.closeSocket();
        transport.userID = null;
        transport.token = null;
    }

    public String getLoginUserID() {
        return transport.getUserID();
    }

    public void setCustomBusinessListener(OnCustomBusinessListener listener) {
        transport.customBusinessListener = listener;
    }
}
