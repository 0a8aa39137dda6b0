// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class UsersOnlineStatus {
    private String userID;
    private int status;
    private java.util.List<Integer> platformIDs;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public java.util.List<Integer> getPlatformIDs() { return platformIDs; }
    public void setPlatformIDs(java.util.List<Integer> platformIDs) { this.platformIDs = platformIDs; }
}
