package com.belleria.feature.profile

/** 钱包页钱包卡片「已绑卡」需展示的信息。 */
data class WalletFundingBankCardInfo(
    val fundingAccountId: String,
    val accountName: String,
    val branchOrBankName: String,
    val cardNo: String,
)
