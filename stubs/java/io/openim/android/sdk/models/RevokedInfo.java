// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class RevokedInfo {
    private String revokerID;
    private String revokerNickname;
    private String clientMsgID;
    private long revokeTime;
    private int sessionType;
    private long seq;
    private String ex;

    public String getRevokerID() { return revokerID; }
    public void setRevokerID(String revokerID) { this.revokerID = revokerID; }
    public String getRevokerNickname() { return revokerNickname; }
    public void setRevokerNickname(String revokerNickname) { this.revokerNickname = revokerNickname; }
    public String getClientMsgID() { return clientMsgID; }
    public void setClientMsgID(String clientMsgID) { this.clientMsgID = clientMsgID; }
    public long getRevokeTime() { return revokeTime; }
    public void setRevokeTime(long revokeTime) { this.revokeTime = revokeTime; }
    public int getSessionType() { return sessionType; }
    public void setSessionType(int sessionType) { this.sessionType = sessionType; }
    public long getSeq() { return seq; }
    public void setSeq(long seq) { this.seq = seq; }
    public String getEx() { return ex; }
    public void setEx(String ex) { this.ex = ex; }
}
