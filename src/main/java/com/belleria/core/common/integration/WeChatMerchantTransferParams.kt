package com.belleria.core.common.integration

/**
 * Parameters for WeChat's requestMerchantTransfer business view.
 */
data class WeChatMerchantTransferParams(
    val mchId: String,
    val packageInfo: String,
    val appId: String? = null,
)
