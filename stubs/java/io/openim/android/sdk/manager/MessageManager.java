// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.manager;

import com.google.gson.JsonObject;
import io.openim.android.sdk.ImTransport;
import io.openim.android.sdk.enums.ViewType;
import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.AtTextElem;
import io.openim.android.sdk.models.AtUserInfo;
import io.openim.android.sdk.models.CardElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.SearchResult;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.TextElem;
import io.openim.android.sdk.models.VideoElem;
import io.openim.android.sdk.utils.JsonUtil;
import java.io.File;
import java.util.List;
import java.util.UUID;

/** Creates, sends and reads messages. Content types: 101 text, 102 picture, 103 sound, 104 video, 106 at-text, 108 card. */
public class MessageManager {
    private final ImTransport transport;

    public MessageManager(ImTransport transport) {
        this.transport = transport;
    }

    /** Reads a message from its JSON form (as conversations carry their latest message). */
    public static Message parse(String json) {
        return JsonUtil.toObj(json, Message.class);
    }

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        transport.setAdvancedMsgListener(listener);
    }

    private Message create(int contentType) {
        Message m = new Message();
        m.setClientMsgID(UUID.randomUUID().toString().replace("-", ""));
        m.setCreateTime(System.currentTimeMillis());
        m.setContentType(contentType);
        m.setMsgFrom(100);
        m.setSenderPlatformID(2);
        m.setSendID(transport.getUserID());
        m.setStatus(1);
        return m;
    }

    public Message createTextMessage(String text) {
        Message m = create(101);
        TextElem elem = new TextElem();
        elem.setContent(text);
        m.setTextElem(elem);
        m.setContent(text);
        return m;
    }

    public Message createTextAtMessage(String text, List<String> atUserIDs, List<AtUserInfo> atUsersInfo) {
        Message m = create(106);
        AtTextElem elem = new AtTextElem();
        elem.setText(text);
        elem.setAtUserList(atUserIDs);
        elem.setAtUsersInfo(atUsersInfo);
        m.setAtTextElem(elem);
        m.setContent(text);
        return m;
    }

    public Message createImageMessageFromFullPath(String imagePath) {
        Message m = create(102);
        PictureElem elem = new PictureElem();
        elem.setSourcePath(imagePath);
        m.setPictureElem(elem);
        return m;
    }

    public Message createSoundMessageFromFullPath(String soundPath, long duration) {
        Message m = create(103);
        SoundElem elem = new SoundElem();
        elem.setSoundPath(soundPath);
        elem.setDuration(duration);
        elem.setDataSize(new File(soundPath).length());
        m.setSoundElem(elem);
        return m;
    }

    public Message createVideoMessageFromFullPath(String videoPath, String videoType, long duration, String snapshotPath) {
        Message m = create(104);
        VideoElem elem = new VideoElem();
        elem.setVideoPath(videoPath);
        elem.setVideoType(videoType);
        elem.setDuration(duration);
        elem.setVideoSize(new File(videoPath).length());
        elem.setSnapshotPath(snapshotPath);
        m.setVideoElem(elem);
        return m;
    }

    public Message createCardMessage(CardElem card) {
        Message m = create(108);
        m.setCardElem(card);
        m.setContent(JsonUtil.toString(card));
        return m;
    }

    /**
     * Uploads the message's local files (picture, sound, video and its snapshot), then asks the
     * server to deliver it to recvID (single chat) or groupID (group chat).
     */
    public void sendMessage(OnMsgSendCallback callback, Message message, String recvID, String groupID) {
        message.setSessionType(groupID == null || groupID.isEmpty() ? 1 : 3);
        message.setRecvID(recvID);
        message.setGroupID(groupID);
        message.setSendID(transport.getUserID());
        message.setSendTime(System.currentTimeMillis());
        uploadNext(callback, message, recvID, groupID);
    }

    private void uploadNext(OnMsgSendCallback callback, Message message, String recvID, String groupID) {
        PictureElem picture = message.getPictureElem();
        SoundElem sound = message.getSoundElem();
        VideoElem video = message.getVideoElem();
        if (picture != null && picture.getSourcePicture() == null && picture.getSourcePath() != null) {
            upload(callback, message, recvID, groupID, picture.getSourcePath(), url -> {
                PictureInfo info = new PictureInfo();
                info.setUrl(url);
                info.setSize(new File(picture.getSourcePath()).length());
                picture.setSourcePicture(info);
                picture.setBigPicture(info);
                picture.setSnapshotPicture(info);
            });
        } else if (sound != null && sound.getSourceUrl() == null && sound.getSoundPath() != null) {
            upload(callback, message, recvID, groupID, sound.getSoundPath(), sound::setSourceUrl);
        } else if (video != null && video.getVideoUrl() == null && video.getVideoPath() != null) {
            upload(callback, message, recvID, groupID, video.getVideoPath(), video::setVideoUrl);
        } else if (video != null && video.getSnapshotUrl() == null && video.getSnapshotPath() != null
            && !video.getSnapshotPath().isEmpty()) {
            upload(callback, message, recvID, groupID, video.getSnapshotPath(), video::setSnapshotUrl);
        } else {
            JsonObject body = new JsonObject();
            body.addProperty("recvID", recvID);
            body.addProperty("groupID", groupID);
            body.add("message", JsonUtil.toObj(JsonUtil.toString(message), JsonObject.class));
            transport.post("/msg/send", body, Message.class, new OnBase<Message>() {
                @Override
                public void onSuccess(Message sent) {
                    callback.onSuccess(sent == null ? message : sent);
                }

                @Override
                public void onError(int code, String error) {
                    message.setStatus(3);
                    callback.onError(code, error);
                }
            });
        }
    }

    private interface UrlSink {
        void accept(String url);
    }

    private void upload(OnMsgSendCallback callback, Message message, String recvID, String groupID, String path, UrlSink sink) {
        transport.upload(path, new OnBase<String>() {
            @Override
            public void onSuccess(String url) {
                sink.accept(url);
                // This stub reports progress only as 100, once each whole file has uploaded, with
                // no values in between. The OpenIM SDK reports progress while the upload is still
                // running.
                callback.onProgress(100);
                uploadNext(callback, message, recvID, groupID);
            }

            @Override
            public void onError(int code, String error) {
                message.setStatus(3);
                callback.onError(code, error);
            }
        });
    }

    /** One page of history, newest first, older than startMsg (or the newest page when it is null). */
    public void getAdvancedHistoryMessageList(OnBase<AdvancedMessage> callback, String conversationID, Message startMsg, int count, ViewType viewType) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        body.addProperty("startClientMsgID", startMsg == null ? "" : startMsg.getClientMsgID());
        body.addProperty("startSeq", startMsg == null ? 0L : startMsg.getSeq());
        body.addProperty("count", count);
        body.addProperty("viewType", viewType == null ? ViewType.History.name() : viewType.name());
        transport.post("/msg/history", body, AdvancedMessage.class, callback);
    }

    /** Marks every message of the conversation as read and clears its unread count. */
    public void markConversationMessageAsRead(OnBase<String> callback, String conversationID) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationID", conversationID);
        transport.post("/conversation/mark_read", body, String.class, callback);
    }

    /** Messages of the user's conversations whose text holds keyword, grouped by conversation. */
    public void searchLocalMessages(OnBase<SearchResult> callback, String keyword, int count) {
        JsonObject body = new JsonObject();
        body.addProperty("keyword", keyword);
        body.addProperty("count", count);
        // This stub asks the server to run the search. The OpenIM SDK searches the messages kept
        // in its local database.
        transport.post("/msg/search", body, SearchResult.class, callback);
    }
}
