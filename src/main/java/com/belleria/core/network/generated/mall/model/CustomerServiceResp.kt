package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * CustomerServiceResp
 *
 * @param phone 客服电话
 * @param memberId 会员Id
 * @param userId 用户Id
 * @param userName 用户名称
 */
data class CustomerServiceResp(
    @Json(name = "phone") val phone: String? = null,
    @Json(name = "memberId") val memberId: Long? = null,
    @Json(name = "userId") val userId: Long? = null,
    @Json(name = "userName") val userName: String? = null
)
