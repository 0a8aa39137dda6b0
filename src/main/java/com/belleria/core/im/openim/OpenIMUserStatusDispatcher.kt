/*
 * Adapts SDK user callbacks to OpenIMUserStatusListener. A status change is converted once with
 * toWrapper, and the same wrapper is given to each registered listener while the list's lock is
 * held.
 */
package com.belleria.core.im.openim

import io.openim.android.sdk.listener.OnUserListener
import io.openim.android.sdk.models.UserInfo
import io.openim.android.sdk.models.UsersOnlineStatus

/**
 * 用户在线状态变化时转发给已注册的 [OpenIMUserStatusListener]；
 * onSelfInfoUpdated 保持空实现。
 */
class OpenIMUserStatusDispatcher(
    private val listeners: List<OpenIMUserStatusListener>,
) : OnUserListener {
    override fun onUserStatusChanged(onlineStatus: UsersOnlineStatus?) {
        if (onlineStatus == null) return
        // If the conversion yields null, no listener is notified.
        val uo = onlineStatus.toWrapper() ?: return
        synchronized(listeners) {
            listeners.forEach { it.onUserStatusChanged(uo) }
        }
    }

    override fun onSelfInfoUpdated(userInfo: UserInfo?) {
        /* no-op */
    }
}
