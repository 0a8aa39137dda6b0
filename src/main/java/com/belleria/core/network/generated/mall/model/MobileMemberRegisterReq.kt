package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 手机端注册请求参数
 */
data class MobileMemberRegisterReq(
    @Json(name = "inviteCode")
    val inviteCode: String? = null,
    /* 地区代码 */
    @Json(name = "telCode")
    val telCode: String? = null,
    /* 手机号
 */
    @Json(name = "phone")
    val phone: String? = null,
    /* 验证码
 */
    @Json(name = "smsCode")
    val smsCode: String? = null,
    /* 微信手机登录code */
    @Json(name = "wxPhoneCode")
    val wxPhoneCode: String? = null
)
