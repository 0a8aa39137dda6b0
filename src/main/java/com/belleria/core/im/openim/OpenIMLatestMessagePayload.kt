package com.belleria.core.im.openim

/**
 * 最新消息内容
 */
data class OpenIMLatestMessagePayload(
    val preview: String,
    val lastMessageType: String,
    val seq: Long
)
