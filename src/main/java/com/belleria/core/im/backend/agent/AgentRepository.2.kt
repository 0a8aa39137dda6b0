package com.belleria.core.im.backend.agent

import com.belleria.core.network.generated.agent.model.WakeupBotV1Request

import okhttp3.Request

/**
 * Precedence is current, then explicit, then fallback. A blank token counts as missing, and null
 * is returned when all three are blank.
 */
fun selectAgentAuthToken(
    explicitToken: String?,
    currentToken: String?,
    fallbackToken: String?,
): String? = currentToken?.takeIf { it.isNotBlank() }
    ?: explicitToken?.takeIf { it.isNotBlank() }
    ?: fallbackToken?.takeIf { it.isNotBlank() }

/**
 * Unlike selectAgentAuthToken, the snapshot taken for the wakeup wins over the current token.
 */
fun selectWakeupAuthToken(
    tokenSnapshot: String?,
    currentToken: String?,
    fallbackToken: String?,
): String? = tokenSnapshot?.takeIf { it.isNotBlank() }
    ?: currentToken?.takeIf { it.isNotBlank() }
    ?: fallbackToken?.takeIf { it.isNotBlank() }

/**
 * addHeader appends, so any existing values for these names stay on the request next to the new
 * ones.
 */
fun Request.withAgentAuthToken(authToken: String): Request = newBuilder()
    .addHeader("accessToken", authToken)
    .addHeader("accesstoken", authToken)
    .addHeader("Authorization", "Bearer $authToken")
    .build()

/**
 * Only group chats are rewritten. For example, target "g_42" or "sg_42" gives "sg_42", and a blank
 * target falls back to the conversation id.
 */
fun normalizeChatReplyConversationId(
    conversationId: String,
    chatType: String,
    targetId: String?,
): String {
    val normalizedCurrentConversationID = conversationId.trim()
    if (!chatType.trim().equals("group", ignoreCase = true)) {
        return normalizedCurrentConversationID
    }
    val normalizedTargetID = targetId.orEmpty().ifBlank { normalizedCurrentConversationID }.trim()
    // The "sg_" prefix is removed before "g_", so "sg_g_7" becomes "7". An id that is only a
    // prefix gives "", not "sg_".
    val groupID = normalizedTargetID.removePrefix("sg_").removePrefix("g_")
    return groupID.takeIf { it.isNotEmpty() }?.let { "sg_$it" }.orEmpty()
}

/**
 * Missing fields become "" or 0, so the item never holds nulls.
 */
internal fun mapTransformSkill(item: TransformSkillResponse): TransformSkillItem = TransformSkillItem(
    transformSkillId = item.transformSkillID.orEmpty(),
    runtimeSkillId = item.skillID.orEmpty(),
    name = item.skillName.orEmpty(),
    displayName = item.displayName.orEmpty(),
    category = item.category.orEmpty(),
    avatarURL = item.avatarURL.orEmpty(),
    summary = item.summary.orEmpty(),
    description = item.description.orEmpty(),
    agentBotName = item.agentBotName.orEmpty(),
    agentBotAvatarURL = item.agentBotAvatarURL.orEmpty(),
    agentBotOpenIMUserID = item.agentBotOpenimUserID.orEmpty(),
    sortOrder = item.sortOrder ?: 0,
    status = item.status.orEmpty(),
    publishStatus = item.publishStatus.orEmpty(),
    publishedRevision = item.publishedRevision ?: 0L,
)

internal fun mapTransformSkillPrepare(body: TransformSkillPrepareResponse): TransformSkillPrepareResult =
    TransformSkillPrepareResult(
        transformSkillId = body.transformSkillID.orEmpty(),
        conversationId = body.conversationID.orEmpty(),
        agentImUserId = body.agentImUserID.orEmpty(),
        agentBotOpenIMUserId = body.agentBotOpenimUserID.orEmpty(),
        isReady = body.isReady == true,
        transformSkill = body.transformSkill?.let { mapTransformSkill(it) },
    )

/**
 * Builds the digital agent wakeup request with `taskKind` set to
 * `"digital_agent"`. Blank [conversationID] or [ownerMemberID] values are
 * left null.
 */
fun buildDigitalAgentWakeupRequest(
    conversationID: String,
    ownerMemberID: String,
): WakeupBotV1Request = WakeupBotV1Request(
    conversationID = conversationID.takeIf { it.isNotBlank() },
    ownerMemberID = ownerMemberID.takeIf { it.isNotBlank() },
    taskKind = "digital_agent",
)

fun buildTransformSkillWakeupRequest(
    transformSkillId: String,
    latitude: Double? = null,
    longitude: Double? = null,
): TransformSkillWakeupRequest {
    // The id must parse as a Long after trimming. " 12 " gives 12, while "abc" or "" throws.
    val id = transformSkillId.trim().toLongOrNull()
        ?: throw IllegalArgumentException("无效的变身 Skill")
    return TransformSkillWakeupRequest(
        contextType = "transform_skill",
        transformSkillID = id,
        latitude = latitude,
        longitude = longitude,
    )
}
