package com.belleria.feature.profile

/** 分销会员列表项 */
data class DistributionMemberItem(
    val memberId: String,
    val name: String,
    val mobile: String,
    val avatar: String? = null,
    val registerTime: String = "",
    val lastLoginTime: String = "",
    val subscribeExpireDate: String? = null,
    val subscribeStatus: Int = 1,
    val expireDays: Int = 0,
    val orderNum: Int = 0,
    val orderAmount: Double = 0.0,
    val commissionAmount: Double = 0.0
)
