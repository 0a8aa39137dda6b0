// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

/** Conversation list changes pushed by the IM server. */
public interface OnConversationListener {
    default void onConversationChanged() {}

    default void onTotalUnreadMessageCountChanged(int totalUnreadCount) {}
}
