// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.Message;

/** Send callback: onProgress while a file uploads, then onSuccess with the server's copy or onError. */
public interface OnMsgSendCallback {
    void onSuccess(Message message);

    void onError(int code, String error);

    default void onProgress(long progress) {}
}
