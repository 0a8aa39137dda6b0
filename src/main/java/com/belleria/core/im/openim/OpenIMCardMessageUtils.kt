/*
 * Classifies OpenIM messages, mostly through reflective getter lookups wrapped in runCatching, so
 * a missing method or a failure gives 0, null or false instead of throwing. Extension strings
 * gathered from several message and card fields are checked for the digital_agent target and agent
 * senderKind markers, both directly and inside one nested "ex" JSON field. A separate rule flags
 * single-chat text or 130-type messages with distinct sender and receiver whose MsgFrom equals
 * 200. The timeline variants apply the same checks to stored scalar values, and the card helpers
 * delegate to the card package.
 */
package com.belleria.core.im.openim

import com.belleria.core.im.card.cardPreviewText
import com.belleria.core.im.card.parseIMCardKind
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/**
 * MsgFrom value that marks a message as server-injected in both injection checks.
 */
private const val SYS_MSG_TYPE = 200

/**
 * Takes the first public method named "get" plus the suffix without checking parameters, and
 * returns 0 when the target is null, the getter is missing, it throws, or the value type is
 * unsupported. For example, the String "200" gives 200 and "abc" gives 0.
 */
private fun invokeIntGetter(target: Any?, getterSuffix: String): Int {
    if (target == null) return 0
    return runCatching {
        val getter = target.javaClass.methods.firstOrNull { it.name == "get$getterSuffix" }
        // A Long outside the Int range is truncated by toInt rather than clamped.
        when (val value = getter?.invoke(target)) {
            is Int -> value
            is Long -> value.toInt()
            is Number -> value.toInt()
            is String -> value.toIntOrNull() ?: 0
            else -> 0
        }
    }.getOrDefault(0)
}

fun Message?.readOpenIMMessageMsgFrom(): Int = invokeIntGetter(this, "MsgFrom")

/** 汇总 Message#ex、CardElem#ex、attachedInfo、localEx 的全部非空候选；[extractOpenIMCardEx] 只取首个非空。 */
private fun extensionCandidateStrings(message: Message): List<String> {
    val out = ArrayList<String>()
    fun addTrimmed(s: String?) {
        val t = s?.trim().orEmpty()
        if (t.isNotEmpty()) out.add(t)
    }
    addTrimmed(
        runCatching { message.ex?.toString() }.getOrNull(),
    )
    // This may read the same value as the ex property above, and distinct() at the end drops the
    // duplicate.
    addTrimmed(
        runCatching {
            message.javaClass.methods.firstOrNull { it.name == "getEx" }?.invoke(message) as? String
        }.getOrNull(),
    )
    addTrimmed(
        runCatching {
            // If getCardElem is missing or returns null, only this candidate is skipped and the
            // rest are still collected.
            val card =
                message.javaClass.methods.firstOrNull { it.name == "getCardElem" }?.invoke(message)
                    ?: return@runCatching null
            card.javaClass.methods.firstOrNull { it.name == "getEx" }?.invoke(card) as? String
        }.getOrNull(),
    )
    addTrimmed(
        runCatching {
            message.javaClass.methods.firstOrNull { it.name == "getAttachedInfo" }?.invoke(message) as? String
        }.getOrNull(),
    )
    addTrimmed(
        runCatching {
            message.javaClass.methods.firstOrNull { it.name == "getLocalEx" }?.invoke(message) as? String
        }.getOrNull(),
    )
    return out.distinct()
}

/** 通过 JSON 解析或正则匹配 `target == digital_agent` 且 `senderKind == agent`。 */
private fun digitalAgentMarkersInJsonText(t: String): Boolean {
    val s = t.trim()
    if (s.isEmpty()) return false
    // JSON parsing is tried only on text that starts with a brace, and a parse failure falls
    // through to the regex check.
    if (s.startsWith("{")) {
        val fromJson =
            runCatching {
                val o = JSONObject(s)
                o.optString("target", "") == "digital_agent" &&
                    o.optString("senderKind", "") == "agent"
            }.getOrDefault(false)
        if (fromJson) return true
    }
    // The regex fallback uses the first "target" and the first "senderKind" occurrences at any
    // depth, and both must equal the expected values exactly.
    val regexHit =
        digitalAgentTargetField.find(s)?.groupValues?.getOrNull(1) == "digital_agent" &&
            digitalAgentSenderKindField.find(s)?.groupValues?.getOrNull(1) == "agent"
    return regexHit
}

fun isDigitalAgentAgentReplyMessage(message: Message?): Boolean {
    if (message == null) return false
    for (raw in extensionCandidateStrings(message)) {
        if (digitalAgentMarkersInJsonText(raw)) return true
        // This also accepts an outer JSON object whose "ex" string holds the markers, but only one
        // level deep.
        if (raw.startsWith("{")) {
            val fromJson =
                runCatching {
                    val outer = JSONObject(raw)
                    val inner = outer.optString("ex", "")
                    inner.isNotBlank() && digitalAgentMarkersInJsonText(inner)
                }.getOrDefault(false)
            if (fromJson) return true
        }
    }
    return false
}

/**
 * 单聊（sessionType == 1）中 sendID 与 recvID 均非空且不同、内容为文本（101）或 130 类型，
 * 且 `MsgFrom == 200` 的服务端注入消息。
 */
fun isServerInjectedSelfAuthoredSingleText(message: Message?): Boolean {
    if (message == null) return false
    // Only sessionType 1 qualifies, and sender and receiver are compared after trimming.
    if (message.sessionType != 1) return false
    val send = message.sendID?.trim().orEmpty()
    val recv = message.recvID?.trim().orEmpty()
    if (send.isEmpty() || recv.isEmpty() || send == recv) return false
    val contentType = message.contentType
    if (contentType != 101 && contentType != 130) return false
    // MsgFrom is read reflectively, so a message without getMsgFrom reads as 0 and returns false.
    return message.readOpenIMMessageMsgFrom() == SYS_MSG_TYPE
}

/** 分身回复或服务端注入的单聊文本消息。 */
fun shouldTreatSelfSendIdAsConversationIncoming(message: Message?): Boolean =
    isDigitalAgentAgentReplyMessage(message) || isServerInjectedSelfAuthoredSingleText(message)

/**
 * [isServerInjectedSelfAuthoredSingleText] 的标量版本。
 */
fun isServerInjectedSelfAuthoredSingleTextHistory(
        sendId: String,
        recvId: String,
        msgFrom: Int?,
        contentType: Int,
): Boolean {
    // These are the same rules as the Message version without the sessionType check, and a null
    // msgFrom never equals 200.
    val s = sendId.trim()
    val r = recvId.trim()
    if (s.isEmpty() || r.isEmpty() || s == r) return false
    if (contentType != 101 && contentType != 130) return false
    return msgFrom == SYS_MSG_TYPE
}

/**
 * 满足任一即可：
 * 1) ex 内嵌 `digital_agent` + `agent`（[isDigitalAgentAgentReplyRawEx]），或
 * 2) `MsgFrom == 200` 的服务注入单聊消息（[isServerInjectedSelfAuthoredSingleTextHistory]）。
 */
fun shouldShowDigitalTwinCaptionForTimeline(
        rawEx: String?,
        sendId: String,
        recvId: String,
        msgFrom: Int?,
        contentType: Int,
): Boolean =
        isDigitalAgentAgentReplyRawEx(rawEx) ||
            isServerInjectedSelfAuthoredSingleTextHistory(sendId, recvId, msgFrom, contentType)

/** 仅对 [rawEx] 本身做 digital_agent 标记匹配。 */
fun isDigitalAgentAgentReplyRawEx(rawEx: String?): Boolean {
    // Unlike the Message version, this does no lookup of a nested "ex" field.
    val t = rawEx?.trim().orEmpty()
    if (t.isEmpty()) return false
    return digitalAgentMarkersInJsonText(t)
}

/**
 * Returns the first non-empty trimmed value from the ex property, reflective getEx, the card
 * element's getEx, then content. If the card element lookup yields null, content is skipped and ""
 * is returned.
 */
fun Message?.extractOpenIMCardEx(): String {
    if (this == null) return ""
    val primary = runCatching { ex?.toString() }.getOrNull()?.trim().orEmpty()
    if (primary.isNotEmpty()) return primary
    val fromGetter =
        runCatching {
            javaClass.methods.firstOrNull { it.name == "getEx" }?.invoke(this) as? String
        }.getOrNull()?.trim().orEmpty()
    if (fromGetter.isNotEmpty()) return fromGetter
    val card = runCatching {
        javaClass.methods.firstOrNull { it.name == "getCardElem" }?.invoke(this)
    }.getOrNull() ?: return ""
    val cardEx =
        runCatching {
            card.javaClass.methods.firstOrNull { it.name == "getEx" }?.invoke(card) as? String
        }.getOrNull()?.trim().orEmpty()
    if (cardEx.isNotEmpty()) return cardEx
    return runCatching { content }.getOrNull().orEmpty().trim()
}

fun String?.openIMCardPreviewText(): String = cardPreviewText(this)

fun String?.parseOpenIMCardKind(): String = parseIMCardKind(this)

/**
 * Captures the value of the "target" key, allowing whitespace around the colon, and the capture
 * stops at the first double quote.
 */
private val digitalAgentTargetField = Regex("\"target\"\\s*:\\s*\"([^\"]*)\"")

private val digitalAgentSenderKindField = Regex("\"senderKind\"\\s*:\\s*\"([^\"]*)\"")
