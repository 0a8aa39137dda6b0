package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 更新商家提现账户请求
 */
data class AppSellerUpdateWithdrawAccountRequest(
    @Json(name = "accountNo")
    val accountNo: String? = null,
    @Json(name = "accountName")
    val accountName: String? = null
)
