/*
 * Receives OpenIM custom business messages, logs at most the first 160 characters of the payload,
 * and passes the full payload to ImEventRepository, even when it is null.
 */
package com.belleria.core.im.openim

import android.util.Log
import com.belleria.core.im.runtime.ImEventRepository
import io.openim.android.sdk.listener.OnCustomBusinessListener

/** OpenIM 自定义业务消息监听：记录日志并转发给 [ImEventRepository]。 */
class OpenIMCustomBusinessListener : OnCustomBusinessListener {
    override fun onRecvCustomBusinessMessage(businessMessage: String?) {
        Log.i("OpenIMHolder", "onRecvCustomBusinessMessage: payload=${businessMessage?.take(160)}")
        ImEventRepository.onSdkCustomBusinessMessage(businessMessage)
    }
}
