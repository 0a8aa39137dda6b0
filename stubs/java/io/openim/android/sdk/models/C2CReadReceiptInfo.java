// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class C2CReadReceiptInfo {
    private String userID;
    private java.util.List<String> msgIDList;
    private long readTime;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public java.util.List<String> getMsgIDList() { return msgIDList; }
    public void setMsgIDList(java.util.List<String> msgIDList) { this.msgIDList = msgIDList; }
    public long getReadTime() { return readTime; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
}
