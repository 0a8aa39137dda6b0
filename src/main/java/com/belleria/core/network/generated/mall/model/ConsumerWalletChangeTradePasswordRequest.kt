package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 修改交易密码请求
 */
data class ConsumerWalletChangeTradePasswordRequest(
    /* 短信验证码  */
    @param:Json(name = "smsCode") val smsCode: String,
    /* 原交易密码  */
    @param:Json(name = "oldTradePassword") val oldTradePassword: String,
    /* 新交易密码  */
    @param:Json(name = "newTradePassword") val newTradePassword: String
)
