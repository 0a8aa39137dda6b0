/*
 * Builds and reads the JSON extension string carried by IM messages in digital agent chats. One
 * builder tags an outgoing human message. The remaining functions inspect an incoming raw
 * extension to detect peer agent replies and to decide when the send cooldown ends.
 */
package com.belleria.feature.msg

import com.belleria.core.im.openim.isDigitalAgentAgentReplyRawEx
import org.json.JSONObject

object DigitalAgentMessageEx {

    const val TARGET_DIGITAL_AGENT = "digital_agent"
    const val SOURCE_HUMAN_CHAT = "human_chat"

    fun buildDigitalAgentHumanEx(ownerMemberID: String, activityId: String? = null): String =
        JSONObject()
            .put("target", TARGET_DIGITAL_AGENT)
            .put("ownerMemberID", ownerMemberID)
            .put("source", SOURCE_HUMAN_CHAT)
            .apply {
                // A null or blank activity id leaves the key out instead of writing an empty
                // value.
                activityId?.trim()?.takeIf { it.isNotEmpty() }?.let { put("activityId", it) }
            }
            .toString()

    fun isDigitalAgentAgentReply(rawEx: String?): Boolean =
        isDigitalAgentAgentReplyRawEx(rawEx)

    /** `kind` 字段，如 `stream_chunk` / `stream_final`。 */
    fun parseImExKind(rawEx: String?): String? {
        // Null, blank, or malformed JSON gives null, and so does a missing or blank kind, because
        // optString returns an empty string.
        val raw = rawEx?.trim().orEmpty()
        if (raw.isEmpty()) return null
        return runCatching {
            JSONObject(raw).optString("kind").takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    /**
     * 私聊中收到数字员工对端的最终消息或回复时，清除发送后的禁发计时。
     * 流式分段与推理阶段提示不清除。
     */
    fun shouldClearPrivateDigitalAgentSendCooldown(
        rawEx: String?,
        isMine: Boolean,
        isSystemNotice: Boolean,
    ): Boolean {
        if (isMine || isSystemNotice) return false
        val kind = parseImExKind(rawEx)
        // Stream chunks and phase hints keep the cooldown, and stream_final ends it. Any other
        // kind, including none, falls back to the reply flag in the raw extension.
        if (kind == "stream_chunk" || kind == "agent_phase") {
            return false
        }
        return when (kind) {
            "stream_final" -> true
            else -> isDigitalAgentAgentReply(rawEx)
        }
    }

    /** 对端消息的 RawEx 是否标记为数字员工回复。 */
    fun isPeerDigitalAgentReply(rawEx: String?, isMine: Boolean, isSystemNotice: Boolean): Boolean {
        if (isMine || isSystemNotice) return false
        return isDigitalAgentAgentReplyRawEx(rawEx)
    }
}
