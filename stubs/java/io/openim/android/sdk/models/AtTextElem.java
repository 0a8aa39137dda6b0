// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class AtTextElem {
    private String text;
    private java.util.List<String> atUserList;
    private java.util.List<AtUserInfo> atUsersInfo;
    private boolean isAtSelf;

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public java.util.List<String> getAtUserList() { return atUserList; }
    public void setAtUserList(java.util.List<String> atUserList) { this.atUserList = atUserList; }
    public java.util.List<AtUserInfo> getAtUsersInfo() { return atUsersInfo; }
    public void setAtUsersInfo(java.util.List<AtUserInfo> atUsersInfo) { this.atUsersInfo = atUsersInfo; }
    public boolean isAtSelf() { return isAtSelf; }
    public void setAtSelf(boolean isAtSelf) { this.isAtSelf = isAtSelf; }
}
