// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.models;

/** Model bean of the OpenIM stand-in; the JSON field names are the property names. */
public class NotificationElem {
    private String detail;

    public String getDetail() { return detail; }
    public void setDetail(String detail) { this.detail = detail; }
}
