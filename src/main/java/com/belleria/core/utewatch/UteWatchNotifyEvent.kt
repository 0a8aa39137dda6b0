package com.belleria.core.utewatch

/**
 * 表芯片推送事件（UTE SDK Notify）流水帧。
 *
 * - [deviceMac]：手表 MAC
 * - [notifyType]：SDK 的 [com.yc.nadalsdk.bean.Notify.type]
 * - [typeName]：SDK 常量名（便于检索 / debug）
 * - [payloadJson]：Notify 的 Gson 序列化，序列化失败时为 "{}"。
 * - [receivedAtMillis]：接收时间戳（System.currentTimeMillis），本地记一份方便看时序。
 */
data class UteWatchNotifyEvent(
    val deviceMac: String,
    val notifyType: Int,
    val typeName: String,
    val payloadJson: String,
    val receivedAtMillis: Long = System.currentTimeMillis(),
)
