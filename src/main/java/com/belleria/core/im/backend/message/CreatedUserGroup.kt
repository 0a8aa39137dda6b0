package com.belleria.core.im.backend.message

/**
 * Only introduction, hostBotUserID and conversationId may be null.
 */
data class CreatedUserGroup(
    val groupId: String,
    val groupName: String,
    val introduction: String?,
    val managedGroupId: String,
    /** 托管该群的 Bot 用户 ID，可能为空。 */
    val hostBotUserID: String? = null,
    /** 群会话 ID，可能为空。 */
    val conversationId: String? = null,
)
