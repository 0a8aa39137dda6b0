/*
 * Display holder for a store withdrawal account, with branchId absent (null) by default.
 */
package com.belleria.feature.order.ui.store

data class StoreWithdrawAccountDetailUi(
    val accountName: String = "",
    val bankCardMasked: String = "",
    val bankName: String = "",
    val branchId: Long? = null,
)
