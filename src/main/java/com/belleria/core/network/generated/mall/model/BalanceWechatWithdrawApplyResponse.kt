package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 余额微信提现申请结果；mchId/appId/packageInfo 供微信确认收款使用
 */
data class BalanceWechatWithdrawApplyResponse(
    @Json(name = "receiptId")
    val receiptId: Long? = null,
    @Json(name = "mchId")
    val mchId: String? = null,
    @Json(name = "appId")
    val appId: String? = null,
    @Json(name = "packageInfo")
    val packageInfo: String? = null,
    @Json(name = "state")
    val state: String? = null
)
