package com.belleria.core.network.generated.im.model

import com.squareup.moshi.Json

/**
 * 会话成员邀请请求体
 *
 * @param inviteeMemberIDs 被邀请成员ID列表
 */

data class InviteBody(

    /* 被邀请成员ID列表 */
    @Json(name = "inviteeMemberIDs")
    val inviteeMemberIDs: kotlin.collections.List<kotlin.Long>

)
