// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.manager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import io.openim.android.sdk.ImTransport;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.models.ConversationInfo;
import java.lang.reflect.Type;
import java.util.List;

/** The user's conversations as the IM server keeps them (pins, mute option, unread counts). */
public class ConversationManager {
    private static final Type LIST = new TypeToken<List<ConversationInfo>>() {}.getType();
    private final ImTransport transport;

    public ConversationManager(ImTransport transport) {
        this.transport = transport;
    }

    public void setOnConversationListener(OnConversationListener listener) {
        transport.setConversationListener(listener);
    }

    /** Every visible conversation, pinned first, then newest first. */
    public void getAllConversationList(OnBase<List<ConversationInfo>> callback) {
        transport.post("/conversation/list", null, LIST, callback);
    }

    public void getMultipleConversation(OnBase<List<ConversationInfo>> callback, List<String> conversationIDs) {
        JsonObject body = new JsonObject();
        body.add("conversationIDs", ImTransportJson.strings(conversationIDs));
        transport.post("/conversation/get", body, LIST, callback);
    }

    /** The conversation with a user (sessionType 1) or a group (3); the server creates it when missing. */
    public void getOneConversation(OnBase<ConversationInfo> callback, String sourceID, int sessionType) {
        JsonObject body = new JsonObject();
        body.addProperty("sourceID", sourceID);
        body.addProperty("sessionType", sessionType);
        transport.post("/conversation/get_one", body, ConversationInfo.class, callback);
    }

    public void pinConversation(OnBase<String> callback, String conversationID, boolean isPinned) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.addProperty("isPinned", isPinned);
        transport.post("/conversation/set", body, String.class, callback);
    }

    /** opt 0 receives and notifies, 2 receives without notifying (muted). */
    public void setConversationRecvMessageOpt(OnBase<String> callback, String conversationID, int opt) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.addProperty("recvMsgOpt", opt);
        transport.post("/conversation/set", body, String.class, callback);
    }

    /** Hides the conversation from the list until a new message arrives in it. */
    public void hideConversation(OnBase<String> callback, String conversationID) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        transport.post("/conversation/hide", body, String.class, callback);
    }

    /** Deletes the conversation and its messages for this user. */
    public void deleteConversationAndDeleteAllMsg(OnBase<String> callback, String conversationID) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        transport.post("/conversation/delete", body, String.class, callback);
    }
}
