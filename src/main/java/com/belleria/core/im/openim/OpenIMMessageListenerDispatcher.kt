/*
 * Acts as the single advanced-message listener that fans each SDK event out. For each event it
 * logs, forwards to ImEventRepository, and then calls every listener in the shared list. The list
 * is locked while it is iterated, so code that changes it must synchronize on the same instance.
 * The repository always sees the event first, null or empty payloads included. Listeners are
 * skipped for null revoke info and for null or empty read-receipt lists, but they still get a null
 * new or online-only message.
 */
package com.belleria.core.im.openim

import android.util.Log
import com.belleria.core.im.runtime.ImEventRepository
import io.openim.android.sdk.listener.OnAdvanceMsgListener
import io.openim.android.sdk.models.C2CReadReceiptInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.RevokedInfo

/** 高级消息监听包装：记录日志、上报 [ImEventRepository]，再分发给已注册的监听器。 */
class OpenIMMessageListenerDispatcher(
    private val listeners: List<OnAdvanceMsgListener>,
) : OnAdvanceMsgListener {
    override fun onRecvNewMessage(msg: Message?) {
        // Text and notification detail are cut to 120 characters so log lines stay bounded.
        Log.i(
            "OpenIMHolder",
            "onRecvNewMessage: contentType=${msg?.contentType} sendID=${msg?.sendID} recvID=${msg?.recvID} " +
                "clientMsgID=${msg?.clientMsgID} serverMsgID=${msg?.serverMsgID} " +
                "notificationDetail=${msg?.notificationElem?.detail?.take(120)} text=${msg?.textElem?.content?.take(120)}",
        )
        ImEventRepository.onSdkMessageReceived(msg)
        // Listeners run while this lock is held, so a slow listener delays the others and any code
        // waiting to change the list.
        synchronized(listeners) {
            listeners.forEach { it.onRecvNewMessage(msg) }
        }
    }

    override fun onRecvOnlineOnlyMessage(msg: Message?) {
        Log.i(
            "OpenIMHolder",
            "onRecvOnlineOnlyMessage: contentType=${msg?.contentType} sendID=${msg?.sendID} recvID=${msg?.recvID} " +
                "clientMsgID=${msg?.clientMsgID} serverMsgID=${msg?.serverMsgID} " +
                "notificationDetail=${msg?.notificationElem?.detail?.take(120)} text=${msg?.textElem?.content?.take(120)}",
        )
        // Online-only messages reach the repository through their own entry point, separate from
        // normal new messages.
        ImEventRepository.onSdkOnlineOnlyMessage(msg)
        synchronized(listeners) {
            listeners.forEach { it.onRecvOnlineOnlyMessage(msg) }
        }
    }

    override fun onRecvMessageRevokedV2(info: RevokedInfo?) {
        ImEventRepository.onSdkMessageRevoked(info)
        // Null info stops here after the repository has seen it, so listeners only ever get
        // non-null info.
        info ?: return
        synchronized(listeners) {
            listeners.forEach { it.onRecvMessageRevokedV2(info) }
        }
    }

    override fun onRecvC2CReadReceipt(receiptList: MutableList<C2CReadReceiptInfo>?) {
        ImEventRepository.onSdkC2CReadReceipt(receiptList)
        val list = receiptList ?: return
        // An empty receipt list has already reached the repository but is not passed on to
        // listeners.
        if (list.isEmpty()) return
        synchronized(listeners) {
            listeners.forEach { it.onRecvC2CReadReceipt(list) }
        }
    }
}
