// Stand-in for the OpenIM Android SDK (io.openim.android.sdk), which no registry serves.
package io.openim.android.sdk.listener;

import io.openim.android.sdk.models.C2CReadReceiptInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.RevokedInfo;
import java.util.List;

/** Messages pushed by the IM server over the WebSocket. */
public interface OnAdvanceMsgListener {
    default void onRecvNewMessage(Message msg) {}

    default void onRecvOnlineOnlyMessage(Message msg) {}

    default void onRecvMessageRevokedV2(RevokedInfo info) {}

    default void onRecvC2CReadReceipt(List<C2CReadReceiptInfo> list) {}
}
