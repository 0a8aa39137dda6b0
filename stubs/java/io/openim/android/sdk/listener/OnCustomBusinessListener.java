// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

/** Custom business payloads (JSON text) pushed by the IM server. */
public interface OnCustomBusinessListener {
    void onRecvCustomBusinessMessage(String businessMessage);
}
