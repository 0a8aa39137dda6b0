// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.listener.OnConversationListener;
import io.openim.android.sdk.listener.OnCustomBusinessListener;
import io.openim.android.sdk.listener.OnUserListener;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;
import io.openim.android.sdk.models.UserInfo;
import io.openim.android.sdk.models.UsersOnlineStatus;
import io.openim.android.sdk.utils.ParamsUtil;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The plain protocol spoken with the IM server: JSON POSTs to the API address
 * (body in, {"errCode","errMsg","data"} out, "token" and "operationID" headers), one multipart
 * upload endpoint, and one WebSocket on the WS address whose text frames are {"type","data"}.
 * As the SDK does, it hands every callback and listener event to the app on the main thread.
 */
public final class ImTransport {
    /** Error code of calls made before login or after logout. */
    public static final int ERR_NOT_LOGGED_IN = 10009;
    /** Error code of network failures and unreadable answers. */
    public static final int ERR_NETWORK = 10000;
    static final int PLATFORM_ANDROID = 2;
    static final Gson GSON = new Gson();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private final OkHttpClient http = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .pingInterval(25, TimeUnit.SECONDS)
        .build();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    volatile String apiAddr;
    volatile String wsAddr;
    volatile String userID;
    volatile String token;
    private volatile WebSocket socket;
    private volatile int generation;
    /** Send time up to which this login has every message (0 until its first socket opens). */
    private volatile long syncedUntil;

    volatile OnConnListener connListener;
    volatile OnAdvanceMsgListener advancedMsgListener;
    volatile OnUserListener userListener;
    volatile OnCustomBusinessListener customBusinessListener;
    volatile OnConversationListener conversationListener;

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        advancedMsgListener = listener;
    }

    public void setUserListener(OnUserListener listener) {
        userListener = listener;
    }

    public void setConversationListener(OnConversationListener listener) {
        conversationListener = listener;
    }

    public boolean isLoggedIn() {
        return userID != null && token != null;
    }

    public String getUserID() {
        return userID;
    }

    /** POSTs body as JSON to apiAddr + path and hands "data", read as dataType, to callback. */
    public <T> void post(String path, Object body, Type dataType, OnBase<T> callback) {
        post(path, body, dataType, callback, true);
    }

    <T> void post(String path, Object body, Type dataType, OnBase<T> callback, boolean needsLogin) {
        String base = apiAddr;
        if (base == null || (needsLogin && !isLoggedIn())) {
            onMain(() -> callback.onError(ERR_NOT_LOGGED_IN, "sdk not logged in"));
            return;
        }
        Request request = new Request.Builder()
            .url(trimSlash(base) + path)
            .header("token", token == null ? "" : token)
            .header("operationID", ParamsUtil.buildOperationID())
            .post(RequestBody.create(GSON.toJson(body == null ? new JsonObject() : body), JSON))
            .build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callback.onError(ERR_NETWORK, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(response, dataType, callback);
            }
        });
    }

    /** Uploads a local file (multipart field "file") and answers with the URL the server gives. */
    public void upload(String filePath, OnBase<String> callback) {
        File file = new File(filePath);
        if (!isLoggedIn() || apiAddr == null) {
            onMain(() -> callback.onError(ERR_NOT_LOGGED_IN, "sdk not logged in"));
            return;
        }
        if (!file.isFile()) {
            onMain(() -> callback.onError(ERR_NETWORK, "file not found: " + filePath));
            return;
        }
        RequestBody body = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("application/octet-stream")))
            .build();
        Request request = new Request.Builder()
            .url(trimSlash(apiAddr) + "/object/upload")
            .header("token", token)
            .header("operationID", ParamsUtil.buildOperationID())
            .post(body)
            .build();
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(() -> callback.onError(ERR_NETWORK, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(response, JsonObject.class, new OnBase<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        JsonElement url = data == null ? null : data.get("url");
                        if (url == null || url.isJsonNull()) {
                            callback.onError(ERR_NETWORK, "upload answered without url");
                        } else {
                            callback.onSuccess(url.getAsString());
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        callback.onError(code, error);
                    }
                });
            }
        });
    }

    private <T> void deliver(Response response, Type dataType, OnBase<T> callback) {
        T data;
        try (Response r = response) {
            String text = r.body() == null ? "" : r.body().string();
            if (!r.isSuccessful()) {
                int code = r.code();
                onMain(() -> callback.onError(code, text));
                return;
            }
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            int errCode = root.has("errCode") ? root.get("errCode").getAsInt() : 0;
            if (errCode != 0) {
                JsonElement msg = root.get("errMsg");
                onMain(() -> callback.onError(errCode, msg == null || msg.isJsonNull() ? "" : msg.getAsString()));
                return;
            }
            JsonElement payload = root.get("data");
            if (dataType == String.class) {
                @SuppressWarnings("unchecked")
                T s = (T) (payload == null || payload.isJsonNull() ? ""
                    : payload.isJsonPrimitive() ? payload.getAsString() : payload.toString());
                data = s;
            } else {
                data = payload == null || payload.isJsonNull() ? null : GSON.fromJson(payload, dataType);
            }
        } catch (Exception e) {
            onMain(() -> callback.onError(ERR_NETWORK, String.valueOf(e.getMessage())));
            return;
        }
        T result = data;
        onMain(() -> callback.onSuccess(result));
    }

    /** Runs r on the main thread (after what is already queued there). */
    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Opens the push socket for the logged-in user; reopens it after a drop while still logged in. */
    void openSocket() {
        String ws = wsAddr;
        if (ws == null || !isLoggedIn()) return;
        final int myGeneration = ++generation;
        OnConnListener conn = connListener;
        if (conn != null) conn.onConnecting();
        HttpUrl url = HttpUrl.parse(ws.replaceFirst("^ws", "http"));
        if (url == null) {
            if (conn != null) conn.onConnectFailed(ERR_NETWORK, "bad ws address: " + ws);
            return;
        }
        Request request = new Request.Builder()
            .url(url.newBuilder()
                .addQueryParameter("sendID", userID)
                .addQueryParameter("token", token)
                .addQueryParameter("platformID", String.valueOf(PLATFORM_ANDROID))
                .addQueryParameter("sdkType", "json")
                .addQueryParameter("operationID", ParamsUtil.buildOperationID())
                .build())
            .build();
        socket = http.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                onMain(() -> {
                    OnConnListener l = connListener;
                    if (l != null && myGeneration == generation) l.onConnectSuccess();
                    // A reopen syncs what came while the socket was down, as the SDK does on reconnect.
                    if (syncedUntil > 0) syncMissed(syncedUntil); else syncedUntil = System.currentTimeMillis();
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onMain(() -> {
                    if (myGeneration == generation) dispatch(text);
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close, so that onClosed follows and the socket reopens.
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                onMain(() -> {
                    if (myGeneration != generation) return;
                    OnConnListener l = connListener;
                    // A token that expired before the socket opened is refused (401): reported as the SDK does, so the app logs in again.
                    if (response != null && response.code() == 401) {
                        dropSession();
                        if (l != null) l.onUserTokenExpired();
                        return;
                    }
                    if (l != null) l.onConnectFailed(response == null ? ERR_NETWORK : response.code(), String.valueOf(t.getMessage()));
                    scheduleReopen(myGeneration);
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (myGeneration == generation) scheduleReopen(myGeneration);
            }
        });
    }

    private void scheduleReopen(int fromGeneration) {
        timer.schedule(() -> onMain(() -> {
            if (fromGeneration == generation && isLoggedIn()) openSocket();
        }), 5, TimeUnit.SECONDS);
    }

    /** Hands on the messages of other users sent after [since] (newest conversations' history), then the list change. */
    private void syncMissed(long since) {
        post("/conversation/list", null, new TypeToken<List<ConversationInfo>>() {}.getType(), new OnBase<List<ConversationInfo>>() {
            @Override
            public void onSuccess(List<ConversationInfo> list) {
                for (ConversationInfo c : list == null ? List.<ConversationInfo>of() : list) {
                    if (c.getLatestMsgSendTime() <= since) continue;
                    JsonObject body = new JsonObject();
                    body.addProperty("conversationID", c.getConversationID());
                    body.addProperty("count", 100);
                    post("/msg/history", body, AdvancedMessage.class, new OnBase<AdvancedMessage>() {
                        @Override
                        public void onSuccess(AdvancedMessage page) {
                            OnAdvanceMsgListener msg = advancedMsgListener;
                            if (page == null || page.getMessageList() == null || msg == null) return;
                            for (Message m : page.getMessageList()) {
                                if (m.getSendTime() > since && !java.util.Objects.equals(m.getSendID(), userID)) msg.onRecvNewMessage(m);
                            }
                        }

                        @Override
                        public void onError(int code, String error) {}
                    });
                }
                if (conversationListener != null) conversationListener.onConversationChanged();
            }

            @Override
            public void onError(int code, String error) {}
        });
    }

    void closeSocket() {
        syncedUntil = 0;
        generation++;
        WebSocket s = socket;
        socket = null;
        if (s != null) s.close(1000, "logout");
    }

    private void dispatch(String text) {
        JsonObject frame;
        try {
            frame = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            return;
        }
        String type = frame.has("type") ? frame.get("type").getAsString() : "";
        JsonElement data = frame.get("data");
        OnAdvanceMsgListener msg = advancedMsgListener;
        OnConnListener conn = connListener;
        switch (type) {
            case "newMessage":
                Message received = GSON.fromJson(data, Message.class);
                syncedUntil = Math.max(syncedUntil, received.getSendTime());
                if (msg != null) msg.onRecvNewMessage(received);
                break;
            case "onlineOnlyMessage":
                if (msg != null) msg.onRecvOnlineOnlyMessage(GSON.fromJson(data, Message.class));
                break;
            case "revoked":
                if (msg != null) msg.onRecvMessageRevokedV2(GSON.fromJson(data, RevokedInfo.class));
                break;
            case "c2cReadReceipt":
                if (msg != null) {
                    List<C2CReadReceiptInfo> list = GSON.fromJson(data, new TypeToken<List<C2CReadReceiptInfo>>() {}.getType());
                    msg.onRecvC2CReadReceipt(list);
                }
                break;
            case "conversationChanged":
                if (conversationListener != null) conversationListener.onConversationChanged();
                break;
            case "totalUnread":
                if (conversationListener != null) conversationListener.onTotalUnreadMessageCountChanged(data.getAsInt());
                break;
            case "userStatus":
                if (userListener != null) userListener.onUserStatusChanged(GSON.fromJson(data, UsersOnlineStatus.class));
                break;
            case "selfInfo":
                if (userListener != null) userListener.onSelfInfoUpdated(GSON.fromJson(data, UserInfo.class));
                break;
            case "customBusiness":
                if (customBusinessListener != null) {
                    customBusinessListener.onRecvCustomBusinessMessage(
                        data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString());
                }
                break;
            case "kicked":
                dropSession();
                if (conn != null) conn.onKickedOffline();
                break;
            case "tokenExpired":
                dropSession();
                if (conn != null) conn.onUserTokenExpired();
                break;
            case "tokenInvalid":
                dropSession();
                if (conn != null) conn.onUserTokenInvalid(data == null || data.isJsonNull() ? "" : data.getAsString());
                break;
            default:
                break;
        }
    }

    private void dropSession() {
        closeSocket();
        userID = null;
        token = null;
    }

    private static String trimSlash(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }
}
