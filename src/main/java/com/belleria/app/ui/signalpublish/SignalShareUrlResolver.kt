/*
 * Builds a suspend lookup that asks the signal detail API for a share link for each scene key; a
 * blank id, any caught exception or a blank link gives null.
 */
package com.belleria.app.ui.signalpublish

import com.belleria.app.AppGraph
import com.belleria.app.data.model.PostSignalShareBody

/**
 * 为分享面板解析信号的分享链接；signalId 为空、请求失败或链接为空时返回 null。
 */
fun signalShareUrlResolver(
    signalId: String,
    shareScene: String,
): suspend (String) -> String? {
    // The id is trimmed once, outside the lambda, so every call reuses it.
    val sid = signalId.trim()
    return { sceneKey ->
        if (sid.isEmpty()) {
            null
        } else {
            try {
                val r =
                    AppGraph.signalDetailApi.postSignalShare(
                        sid,
                        PostSignalShareBody(sceneKey, shareScene),
                    )
                r.shareUrl?.trim()?.takeIf { it.isNotEmpty() }
            } catch (e: Exception) {
                null
            }
        }
    }
}
