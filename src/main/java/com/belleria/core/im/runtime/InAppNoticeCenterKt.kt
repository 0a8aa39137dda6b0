/*
 * Builds an InAppNoticeItem from an inbox push payload: title and content are trimmed, the notice
 * type is upper-cased, and task fields are read from bizPayload, which may arrive as a JSON object
 * or a JSON string.
 */
@file:JvmName("InAppNoticeCenterKt")

package com.belleria.core.im.runtime

import org.json.JSONObject

fun parseInAppNoticeFromInboxPushPayload(
    noticeId: String,
    noticeTypeRaw: String,
    payload: JSONObject,
): InAppNoticeItem {
    val title = payload.optString("title").trim()
    val content = payload.optString("content").trim()
    val bizRaw = payload.opt("bizPayload")
    val bizObj = when {
        bizRaw is JSONObject -> bizRaw
        // A string that is not valid JSON gives a null bizObj, so kind, taskId, probeType and
        // runId become null while bizPayload keeps the raw text.
        bizRaw is String -> runCatching { JSONObject(bizRaw) }.getOrNull()
        else -> payload.optJSONObject("bizPayload")
    }
    val bizJson = when {
        bizRaw is String -> bizRaw.trim().takeIf { it.isNotEmpty() }
        bizRaw is JSONObject -> bizRaw.toString()
        else -> bizObj?.toString()
    }
    val kind = bizObj?.optString("kind")?.trim()?.lowercase()
    val taskId = bizObj?.optString("taskID")?.trim()
    val probeType = bizObj?.optString("probeType")?.trim()
    // runID wins; runId is read only when runID is missing or blank.
    val runId = bizObj?.optString("runID")?.trim()?.ifEmpty { null }
        ?: bizObj?.optString("runId")?.trim()?.ifEmpty { null }
    return InAppNoticeItem(
        noticeId = noticeId,
        title = title,
        content = content,
        noticeTypeRaw = noticeTypeRaw.trim().uppercase(),
        bizPayload = bizJson,
        bizPayloadKind = kind.orEmpty().ifEmpty { null },
        taskId = taskId.orEmpty().ifEmpty { null },
        probeType = probeType.orEmpty().ifEmpty { null },
        runId = runId,
    )
}
