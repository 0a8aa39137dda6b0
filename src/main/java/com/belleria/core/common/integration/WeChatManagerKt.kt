@file:JvmName("WeChatManagerKt")

package com.belleria.core.common.integration

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.LaunchFromWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX

/**
 * 从微信回调请求中提取以 "belleria://" 开头的 extInfo 链接。
 */
fun BaseReq?.extractBelleriaExtinfo(): String? {
    // Only these two request types carry an extInfo string. Every other request yields null.
    val raw = when (this) {
        is ShowMessageFromWX.Req -> message?.messageExt
        is LaunchFromWX.Req -> messageExt
        else -> null
    }
    return normalizeBelleriaExtinfo(raw)
}

fun normalizeBelleriaExtinfo(raw: String?): String? {
    val ext = raw?.trim().orEmpty()
    if (ext.isEmpty()) return null
    if (!ext.startsWith("belleria://")) return null
    return ext
}
