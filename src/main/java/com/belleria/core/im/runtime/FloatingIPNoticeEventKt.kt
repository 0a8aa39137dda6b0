/*
 * Builds a notice event from a JSON payload, trimming the text and uppercasing the type.
 */
package com.belleria.core.im.runtime

import org.json.JSONObject

internal fun parseFloatingIPNoticePayload(
    noticeId: String,
    eventId: String,
    noticeTypeRaw: String,
    payload: JSONObject
): FloatingIPNoticeEvent {
    val title = payload.optString("title").trim()
    val content = payload.optString("content").trim()
    val bizPayloadRaw = payload.opt("bizPayload")
    // A string payload is parsed as JSON; text that does not parse gives null here.
    val bizObj = when (bizPayloadRaw) {
        is JSONObject -> bizPayloadRaw
        is String -> runCatching { JSONObject(bizPayloadRaw) }.getOrNull()
        else -> payload.optJSONObject("bizPayload")
    }
    // A non-blank string is kept as given even if it is not valid JSON; a blank string becomes
    // null.
    val bizPayloadString = when (bizPayloadRaw) {
        is String -> bizPayloadRaw.trim().ifEmpty { null }
        is JSONObject -> bizPayloadRaw.toString()
        else -> bizObj?.toString()
    }
    // For example, " info " becomes "INFO".
    val noticeType = noticeTypeRaw.trim().uppercase()
    return FloatingIPNoticeEvent(
        noticeId = noticeId,
        eventId = eventId,
        title = title,
        content = content,
        noticeTypeRaw = noticeType,
        bizPayload = bizPayloadString
    )
}
