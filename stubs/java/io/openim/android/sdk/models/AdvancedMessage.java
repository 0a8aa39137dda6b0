// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class AdvancedMessage {
    private java.util.List<Message> messageList;
    private boolean isEnd;
    private long lastMinSeq;

    public java.util.List<Message> getMessageList() { return messageList; }
    public void setMessageList(java.util.List<Message> messageList) { this.messageList = messageList; }
    public boolean isEnd() { return isEnd; }
    public void setEnd(boolean isEnd) { this.isEnd = isEnd; }
    public long getLastMinSeq() { return lastMinSeq; }
    public void setLastMinSeq(long lastMinSeq) { this.lastMinSeq = lastMinSeq; }
}
