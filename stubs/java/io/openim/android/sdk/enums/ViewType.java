// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.enums;

/** Which view of a conversation's history is read. */
public enum ViewType {
    History,
    Search
}
