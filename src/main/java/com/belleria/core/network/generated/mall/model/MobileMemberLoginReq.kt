package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 手机端登录请求参数
 */
data class MobileMemberLoginReq(
    @Json(name = "telCode")
    val telCode: String,
    /* 手机号 */
    @Json(name = "phone")
    val phone: String,
    /* 验证码 */
    @Json(name = "smsCode")
    val smsCode: String,
    /* 推荐码 */
    @Json(name = "inviteCode")
    val inviteCode: String? = null,
    /* 图形验证码 */
    @Json(name = "imageCode")
    val imageCode: String? = null,
    /* 注册ID */
    @Json(name = "registrationId")
    val registrationId: String? = null,
    /* 会员ID */
    @Json(name = "memberId")
    val memberId: Long? = null,
    /* 用户ID */
    @Json(name = "userId")
    val userId: Long? = null
)
