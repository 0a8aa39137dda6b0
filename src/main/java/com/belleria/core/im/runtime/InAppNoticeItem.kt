package com.belleria.core.im.runtime

/**
 * 收件箱弹窗通知。
 */
data class InAppNoticeItem(
    val noticeId: String,
    val title: String,
    val content: String,
    val noticeTypeRaw: String = "",
    /** 收件箱 `bizPayload` 的 JSON 字符串。 */
    val bizPayload: String? = null,
    /** `bizPayload` 中的 kind（小写）。 */
    val bizPayloadKind: String?,
    val taskId: String?,
    val probeType: String?,
    val runId: String?,
)
