package com.belleria.core.network.generated.agent.model

import com.squareup.moshi.Json

/**
 * 建群后注入欢迎卡片的请求体。
 */

data class WelcomeBody (

    /* 会话 ID */
    @Json(name = "conversationId")
    val conversationId: String,

    /* OpenIM GroupID */
    @Json(name = "groupId")
    val groupId: String,

    /* 托管 Bot IMUserID */
    @Json(name = "hostBotUserId")
    val hostBotUserId: String,

    @Json(name = "managedGroupId")
    val managedGroupId: Long,

    /* 新群员 ID */
    @Json(name = "newMemberId")
    val newMemberId: Long,

    /* 可选：欢迎卡片里 @ 用的群内成员 ID */
    @Json(name = "memberIdForIm")
    val memberIdForIm: Long? = null,

    /* 可选：新成员昵称 */
    @Json(name = "newMemberNickname")
    val newMemberNickname: String? = null
)
