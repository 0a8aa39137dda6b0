// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class FriendshipInfo {
    private String userID;
    private int result;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
}
