package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * 开户状态查询响应
 */
data class ConsumerWalletOpenStatusResp(
    /* 是否已完成实名认证  */
    @param:Json(name = "realNameVerified") val realNameVerified: Boolean? = null,
    /* 脱敏姓名  */
    @param:Json(name = "maskedRealName") val maskedRealName: String? = null,
    /* 账户ID  */
    @param:Json(name = "accountId") val accountId: String? = null,
    /* 状态码  */
    @param:Json(name = "status") val status: Int? = null,
    /* 手机号  */
    @param:Json(name = "phone") val phone: String? = null,
    /* 状态描述  */
    @param:Json(name = "statusDesc") val statusDesc: String? = null,
    /* 账户状态  */
    @param:Json(name = "accountStatus") val accountStatus: Int? = null,
    /* 账户状态描述  */
    @param:Json(name = "accountStatusDesc") val accountStatusDesc: String? = null,
    /* 签约地址  */
    @param:Json(name = "agreementSigningUrl") val agreementSigningUrl: String? = null,
    /* 开户失败备注  */
    @param:Json(name = "failedRemark") val failedRemark: String? = null,
    /* 银行卡信息  */
    @param:Json(name = "bankCard") val bankCard: ConsumerAccountBankCard? = null
)
