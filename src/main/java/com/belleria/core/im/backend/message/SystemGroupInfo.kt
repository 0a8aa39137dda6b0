package com.belleria.core.im.backend.message

/**
 * 系统群摘要。
 */
data class SystemGroupInfo(
    /** 群 ID。 */
    val groupId: String,
    /** 托管群 ID。 */
    val managedGroupId: String,
    /** 群名称。 */
    val groupName: String,
    /** 绑定点位 ID（可空）。 */
    val pointId: String?,
    /** 群作用域。 */
    val scope: String = "SYSTEM",
    /** 对应会话 ID。 */
    val conversationId: String? = null,
    /** 托管机器人用户 ID（如有）。 */
    val hostBotUserId: String? = null,
    /** 群简介。 */
    val introduction: String? = null,
    /** 群公告。 */
    val notification: String? = null,
    /** 当前用户是否已加入。 */
    val joined: Boolean? = null,
    /** 当前用户在群内角色。 */
    val memberRole: String? = null,
    /** 群头像。 */
    val faceUrl: String? = null,
    /** 群 Banner 图。 */
    val bannerImages: List<String> = emptyList(),
    /** 群标签。 */
    val tags: List<String> = emptyList()
)
