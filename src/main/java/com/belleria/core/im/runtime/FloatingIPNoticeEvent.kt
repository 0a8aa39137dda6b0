/*
 * Carries one floating notice's ids, text, type and optional JSON business payload.
 */
package com.belleria.core.im.runtime

internal data class FloatingIPNoticeEvent(
    val noticeId: String,
    val eventId: String,
    val title: String,
    val content: String,
    val noticeTypeRaw: String = "",
    val bizPayload: String? = null
)
