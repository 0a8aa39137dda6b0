// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

/** State of the WebSocket connection to the IM server. */
public interface OnConnListener {
    default void onConnecting() {}

    default void onConnectSuccess() {}

    default void onConnectFailed(int code, String error) {}

    default void onKickedOffline() {}

    default void onUserTokenExpired() {}

    default void onUserTokenInvalid(String reason) {}
}
