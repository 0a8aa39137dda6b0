package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * PostWelcomeRequest Agent 欢迎回调请求
 */
data class PostWelcomeRequest(
    /** 群当前会话 ID */
    @Json(name = "conversationId") val conversationId: String,
    /** 群 ID */
    @Json(name = "groupId") val groupId: String,
    /** 宿主 bot userId */
    @Json(name = "hostBotUserId") val hostBotUserId: String,
    /** 管理群 groupId（数值） */
    @Json(name = "managedGroupId") val managedGroupId: Long,
    /** 新成员 ID（数值） */
    @Json(name = "newMemberId") val newMemberId: Long,
    /** 新成员 IM 侧 ID（数值，可空） */
    @Json(name = "memberIdForIm") val memberIdForIm: Long? = null,
    /** 新成员昵称 */
    @Json(name = "newMemberNickname") val newMemberNickname: String? = null,
)
