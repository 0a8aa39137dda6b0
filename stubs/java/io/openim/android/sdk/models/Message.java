// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class Message {
    private String clientMsgID;
    private String serverMsgID;
    private long createTime;
    private long sendTime;
    private int sessionType;
    private String sendID;
    private String recvID;
    private int msgFrom;
    private int contentType;
    private int senderPlatformID;
    private String senderNickname;
    private String senderFaceUrl;
    private String groupID;
    private String content;
    private long seq;
    private boolean isRead;
    private int status;
    private String ex;
    private String attachedInfo;
    private String localEx;
    /**
     * This stub carries only the text, advanced-text, at, notification, picture, sound, video,
     * file and card elements. The OpenIM SDK's Message also has quote, merge, location, custom and
     * face elements. Gson ignores fields it has no member for, so JsonUtil.toObj silently drops
     * those elements when it parses a message into this class.
     */
    private TextElem textElem;
    private AdvancedTextElem advancedTextElem;
    private AtTextElem atTextElem;
    private NotificationElem notificationElem;
    private PictureElem pictureElem;
    private SoundElem soundElem;
    private VideoElem videoElem;
    private FileElem fileElem;
    private CardElem cardElem;

    public String getClientMsgID() { return clientMsgID; }
    public void setClientMsgID(String clientMsgID) { this.clientMsgID = clientMsgID; }
    public String getServerMsgID() { return serverMsgID; }
    public void setServerMsgID(String serverMsgID) { this.serverMsgID = serverMsgID; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
    public String getSendID() { return sendID; }
    public void setSendID(String sendID) { this.sendID = sendID; }
    public String getRecvID() { return recvID; }
    public void setRecvID(String recvID) { this.recvID = recvID; }
    public int getMsgFrom() { return msgFrom; }
    public void setMsgFrom(int msgFrom) { this.msgFrom = msgFrom; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public int getSenderPlatformID() { return senderPlatformID; }
    public void setSenderPlatformID(int senderPlatformID) { this.senderPlatformID = senderPlatformID; }
    public String getSenderNickname() { return senderNickname; }
    public void setSenderNickname(String senderNickname) { this.senderNickname = senderNickname; }
    public String getSenderFaceUrl() { return senderFaceUrl; }
    public void setSenderFaceUrl(String senderFaceUrl) { this.senderFaceUrl = senderFaceUrl; }
    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getSeq() { return seq; }
    public void setSeq(long seq) { this.seq = seq; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean isRead) { this.isRead = isRead; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getEx() { return ex; }
    public void setEx(String ex) { this.ex = ex; }
    public String getAttachedInfo() { return attachedInfo; }
    public void setAttachedInfo(String attachedInfo) { this.attachedInfo = attachedInfo; }
    public String getLocalEx() { return localEx; }
    public void setLocalEx(String localEx) { this.localEx = localEx; }
    public TextElem getTextElem() { return textElem; }
    public void setTextElem(TextElem textElem) { this.textElem = textElem; }
    public AdvancedTextElem getAdvancedTextElem() { return advancedTextElem; }
    public void setAdvancedTextElem(AdvancedTextElem advancedTextElem) { this.advancedTextElem = advancedTextElem; }
    public AtTextElem getAtTextElem() { return atTextElem; }
    public void setAtTextElem(AtTextElem atTextElem) { this.atTextElem = atTextElem; }
    public NotificationElem getNotificationElem() { return notificationElem; }
    public void setNotificationElem(NotificationElem notificationElem) { this.notificationElem = notificationElem; }
    public PictureElem getPictureElem() { return pictureElem; }
    public void setPictureElem(PictureElem pictureElem) { this.pictureElem = pictureElem; }
    public SoundElem getSoundElem() { return soundElem; }
    public void setSoundElem(SoundElem soundElem) { this.soundElem = soundElem; }
    public VideoElem getVideoElem() { return videoElem; }
    public void setVideoElem(VideoElem videoElem) { this.videoElem = videoElem; }
    public FileElem getFileElem() { return fileElem; }
    public void setFileElem(FileElem fileElem) { this.fileElem = fileElem; }
    public CardElem getCardElem() { return cardElem; }
    public void setCardElem(CardElem cardElem) { this.cardElem = cardElem; }
}
