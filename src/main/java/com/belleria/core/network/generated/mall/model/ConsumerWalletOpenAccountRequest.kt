package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 开户请求
 */
data class ConsumerWalletOpenAccountRequest(
    /* 银行卡号  */
    @param:Json(name = "accountNo") val accountNo: String,
    /* 银行分行ID  */
    @param:Json(name = "bankBranchId") val bankBranchId: Long,
    /* 交易密码  */
    @param:Json(name = "tradePassword") val tradePassword: String
)
