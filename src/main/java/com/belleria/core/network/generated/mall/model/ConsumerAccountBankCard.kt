/*
 * Holds the bank card details that Moshi reads from JSON, and ConsumerWalletOpenStatusResp carries
 * one in its bankCard field.
 */
package com.belleria.core.network.generated.mall.model

import com.squareup.moshi.Json

/**
 * Every field is nullable and defaults to null, so a card object may carry any subset of these
 * keys.
 */
data class ConsumerAccountBankCard(
    /* 账户名  */
    @param:Json(name = "accountName") val accountName: String? = null,
    /* 银行名  */
    @param:Json(name = "bankName") val bankName: String? = null,
    /* 分行ID  */
    @param:Json(name = "branchId") val branchId: Long? = null,
    /* 分行名称  */
    @param:Json(name = "branchName") val branchName: String? = null,
    /* 银行卡号  */
    @param:Json(name = "cardNo") val cardNo: String? = null,
    /* 资金账户ID  */
    @param:Json(name = "fundingAccountId") val fundingAccountId: String? = null
)
